/*
 * Listener whose two methods take a data string or a failure message string.
 */
package com.ml.mladsdk.callback;

/**
 * 结果回调
 */
public interface ResultCallback {

    void onSuccess(String data);

    void onFailure(String message);
}
