// Stands in for the native library MLAdFunc behind com.ml.sign.MLAdFunc: a Robolectric shadow whose
// static methods use the Java transform in ManlingCipher instead of the missing .so file.
package com.ml.stubs;

import com.ml.sign.MLAdFunc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MLAdFunc.class)
public class ShadowMLAdFunc {

    // Replaces the class's static block, so no native library is looked for.
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getManlingEncrypt(String oriStr) {
        return ManlingCipher.encrypt(oriStr);
    }

    @Implementation
    protected static String getManlingDecrypt(String encStr) {
        return ManlingCipher.decrypt(encStr);
    }
}
