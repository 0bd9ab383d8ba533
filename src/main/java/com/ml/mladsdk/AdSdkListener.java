package com.ml.mladsdk;

/**
 * 广告点击关闭监听
 */

public interface AdSdkListener {
    /**
     * 显示
     */
    void onShow();

    /**
     * 点击
     */
    void onClick();

    /**
     * 关闭
     */
    void onClose();

    /**
     * Called in addition to onClose; its trigger is decided by the callers.
     */
    void onDismiss();

    /**
     * 无广告 目前支持腾讯，穿山甲
     */
    void onNoAd();
}
