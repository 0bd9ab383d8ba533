/*
 * Listener with a no-argument ready event and an info event carrying a message string.
 */
package com.ml.mladsdk.callback;

/**
 * 就绪回调
 */
public interface ReadyCallback {
    void onReady();

    void onInfo(String message);
}
