/*
 * Listener with one method taking a LoginResult and one taking a message string.
 */
package com.ml.mladsdk.callback;

import com.ml.mladsdk.LoginResult;

/**
 * 拉取数据的回调
 */
public interface DataCallback {
    void onResult(LoginResult data);

    void onMessage(String message);
}
