// Stand-in for the GDT ad SDK class com.qq.e.comm.managers.setting.GlobalSetting.
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.pi.CustomLandingPageListener;

/** Process-wide settings. The stand-in opens no landing pages, so it keeps no listener. */
public final class GlobalSetting {

    private GlobalSetting() {
    }

    public static void setCustomLandingPageListener(CustomLandingPageListener listener) {
    }
}
