/*
 * Listener whose two methods take a token string or a failure message string.
 */
package com.ml.mladsdk.callback;

public interface ErrorCallback {
    void onSuccess(String token);

    void onFailure(String message);
}
