/*
 * Listener with a no-argument close event and a notify event carrying a message string.
 */
package com.ml.mladsdk.callback;

/**
 * 关闭回调
 */
public interface CloseCallback {
    void onClose();

    void onNotify(String message);
}
