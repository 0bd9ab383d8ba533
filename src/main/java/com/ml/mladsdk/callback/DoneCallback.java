/*
 * Listener with a single no-argument completion event.
 */
package com.ml.mladsdk.callback;

/**
 * 完成回调
 */
public interface DoneCallback {
    void onDone();
}
