// Stand-in for the ByteDance ad SDK (obfuscated name kept): the SDK entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Holds the process-wide configuration and the one ad manager. Loads read the app id from the
 * configuration given to {@link #a(Context, j_2)}; before that, every load fails.
 */
public final class o {

    private static volatile j_2 config;
    private static final l_2 MANAGER = new l_2();

    private o() {
    }

    public static void a(Context context, j_2 sdkConfig) {
        config = sdkConfig;
    }

    public static l_2 a() {
        return MANAGER;
    }

    /** App id this process was initialised with, or null before initialisation. */
    static String appId() {
        j_2 current = config;
        return current == null ? null : current.appId;
    }
}
