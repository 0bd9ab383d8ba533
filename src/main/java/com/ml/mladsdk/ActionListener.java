package com.ml.mladsdk;

/**
 * Two-outcome callback; AdItem2 carries one.
 */
public interface ActionListener {
    void onSuccess();
    void onFailure();
}
