/*
 * Holder for the user/login and user/refresh replies: a result code and the session data.
 * SessionData keeps the user's token, id, result and its sign, source id, avatar, names, invite
 * code and the bound accounts. Token, id, user result, sign and source id are write-only here,
 * with setters and no getters. The display fields and the bind info can be read back.
 */
package com.ml.mladsdk;

/**
 * The logged-in user, as user/login and user/refresh return it.
 */
public class UserSession {
    /**
     * Result code of the reply; there is no getter for it in this class.
     */
    private int result;
    private SessionData sessionData;

    public void setResult(int result) {
        this.result = result;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public static class SessionData {
        /**
         * These five fields are set from the reply but have no getters in this class.
         */
        private String userToken;
        private String userId;
        private String userResult;
        private String resultSign;
        private String sourceId;
        private String avatar;
        private String userName;
        private String nickName;
        /**
         * Read by the example host after login and printed as the invite code.
         */
        private String userCode;
        /**
         * May be null; check it before reading the bound account.
         */
        private BindInfo bindInfo;

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserResult(String userResult) {
            this.userResult = userResult;
        }

        public void setResultSign(String resultSign) {
            this.resultSign = resultSign;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public BindInfo getBindInfo() {
            return bindInfo;
        }

        public void setBindInfo(BindInfo bindInfo) {
            this.bindInfo = bindInfo;
        }

        /**
         * Accounts bound to the user; WeChat holds the WeChat user id, or null when not bound.
         */
        public static class BindInfo {
            private String weChat;

            public String getWeChat() {
                return weChat;
            }

            public void setWeChat(String weChat) {
                this.weChat = weChat;
            }
        }
    }
}
