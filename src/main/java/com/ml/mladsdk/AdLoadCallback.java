package com.ml.mladsdk;

/**
 * 广告加载监听
 */

public interface AdLoadCallback {
    /**
     * 加载完成
     */
    void onLoaded(LoginResult loginResult);
}
