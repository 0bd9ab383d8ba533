/*
 * Listener whose two methods take a token string or a failure message string.
 */
package com.ml.mladsdk.callback;

/**
 * 拉取token的回调
 */
public interface TokenCallback {

    void onSuccess(String token);

    void onFailure(String message);
}
