// Stand-in for the ByteDance ad SDK (obfuscated name kept): the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Hands out ad loaders. */
public class l_2 {

    l_2() {
    }

    /** A new loader bound to the given context. */
    public n a(Context context) {
        return new n(context);
    }

    /** Permission request; the stand-in needs no permissions, so this does nothing. */
    public void b(Context context) {
    }
}
