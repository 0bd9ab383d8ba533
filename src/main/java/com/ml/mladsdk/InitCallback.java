package com.ml.mladsdk;

/**
 * 关闭监听
 */
public interface InitCallback {
    /**
     * 关闭
     */
    void onClose();
}
