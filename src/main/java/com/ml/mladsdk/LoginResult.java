package com.ml.mladsdk;

/**
 * What a login hands to the host: the user result and the server's sign of it.
 */
public class LoginResult {
    private String resultSign;
    private String userResult;

    public String getResultSign() {
        return resultSign;
    }

    public void setResultSign(String resultSign) {
        this.resultSign = resultSign;
    }

    public String getUserResult() {
        return userResult;
    }

    public void setUserResult(String userResult) {
        this.userResult = userResult;
    }
}
