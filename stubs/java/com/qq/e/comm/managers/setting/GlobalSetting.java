// Stand-in for the GDT ad SDK class com.qq.e.comm.managers.setting.GlobalSetting.
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.pi.CustomLandingPageListener;

/** Process-wide settings; the last listener set replaces any earlier one. */
public final class GlobalSetting {

    private static volatile CustomLandingPageListener customLandingPageListener;

    private GlobalSetting() {
    }

    public static void setCustomLandingPageListener(CustomLandingPageListener listener) {
        customLandingPageListener = listener;
    }
}
