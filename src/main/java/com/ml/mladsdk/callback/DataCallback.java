package com.ml.mladsdk.callback;

import com.ml.mladsdk.AdData;

/**
 * 拉取数据的回调
 */
public interface DataCallback {
    /**
     * Delivers fetched ad data.
     */
    void onResult(AdData data);

    void onMessage(String message);
}
