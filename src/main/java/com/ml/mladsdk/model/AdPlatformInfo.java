package com.ml.mladsdk.model;

/**
 * 广告平台信息
 */
public class AdPlatformInfo {

    private String appId;//应用ID
    private String appKey;//应用KEY
    private String secret;//应用密钥
    private String token;//用户凭证
    private String name;//平台名称，"ByteDance"或者"GDT"
    private String extra;//额外信息
    private String remark;//备注信息

    /**
     * Compared case-sensitively with "ByteDance" and "GDT" by the ad loaders; the only field with
     * a getter.
     */
    public String getPlatformName() {
        return name;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Stores into token.
     */
    public void setUserId(String userId) {
        this.token = userId;
    }

    public void setPlatformName(String name) {
        this.name = name;
    }

    /**
     * Stores into extra; setExtra below stores into remark.
     */
    public void setSdkVersion(String extra) {
        this.extra = extra;
    }

    public void setExtra(String remark) {
        this.remark = remark;
    }

}
