package com.ml.mladsdk;

/**
 * Two-outcome callback; PermissionRequest carries one.
 */
public interface ActionListener {
    void onSuccess();
    void onFailure();
}
