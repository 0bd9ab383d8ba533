// Stand-in for the GDT ad SDK class com.qq.e.comm.util.AdError: an ad error. The SDK reads
// nothing from it, so the stand-in keeps neither the code nor the message.
package com.qq.e.comm.util;

public class AdError {

    public AdError(int errorCode, String errorMsg) {
    }
}
