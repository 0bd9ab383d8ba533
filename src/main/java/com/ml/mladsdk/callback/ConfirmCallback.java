/*
 * Listener with two no-argument events, one for confirm and one for dismiss.
 */
package com.ml.mladsdk.callback;

/**
 * 弹窗回调
 */
public interface ConfirmCallback {
    void onConfirm();

    void onDismiss();
}
