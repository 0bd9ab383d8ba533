package com.ml.mladsdk;

/**
 * 关闭监听
 */
public interface CloseCallback {
    /**
     * 关闭
     */
    void onClose();
}
