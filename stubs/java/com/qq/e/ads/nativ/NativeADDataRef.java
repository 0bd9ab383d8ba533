// Stand-in for the GDT ad SDK class com.qq.e.ads.nativ.NativeADDataRef: one native ad's data.
package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Data of one native ad built from the request's ids. It is never an app ad, so the status is
 * 0 and the progress 0. Exposure, clicks and negative feedback do nothing.
 */
public class NativeADDataRef {

    private final String title;
    private final String desc;

    NativeADDataRef(String appId, String posId) {
        this.title = "ad " + posId;
        this.desc = "sponsored ad from app " + appId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /** No network is used, so there is no icon. */
    public String getIconUrl() {
        return "";
    }

    /** No network is used, so there is no image. */
    public String getImgUrl() {
        return "";
    }

    public boolean isAPP() {
        return false;
    }

    public int getAPPStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }

    public void negativeFeedback() {
    }
}
