// Stand-in for the WeChat OpenSDK (obfuscated names kept): API factory.
package com.d.a.a.f;

import android.content.Context;

public class f {

    public static c a(Context context, String appId, boolean checkSignature) {
        return new c(context);
    }

    public static c a(Context context, String appId) {
        return a(context, appId, false);
    }
}
