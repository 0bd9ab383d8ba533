/*
 * Holder for the reply to ad/request: a result code, a message, a request id, a time and the ad
 * list in data. Only result and data can be read back; msg, requestId and time have setters but no
 * getters here.
 */
package com.ml.mladsdk;

import com.ml.mladsdk.model.AdListResponse;

/**
 * Reply to ad/request.
 */
public class AdResponse {
    private int result;
    private String msg;
    private String requestId;
    private long time;
    private AdListResponse data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public AdListResponse getData() {
        return data;
    }

    public void setData(AdListResponse data) {
        this.data = data;
    }
}
