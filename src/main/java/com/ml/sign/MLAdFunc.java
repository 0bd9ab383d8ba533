/*
 * Loads the MLAdFunc native library when the class initializes and declares two native
 * String-to-String methods backed by it.
 */
package com.ml.sign;

public class MLAdFunc {
    static {
        System.loadLibrary("MLAdFunc");
    }

    public static native String getManlingEncrypt(String oriStr);
    public static native String getManlingDecrypt(String encStr);

}
