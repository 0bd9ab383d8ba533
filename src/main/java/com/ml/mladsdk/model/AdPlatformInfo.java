/*
 * Describes the platform behind an ad unit. The loaders route a unit by getPlatformName, which
 * returns the name field.
 */
package com.ml.mladsdk.model;

/**
 * 广告平台信息
 */
public class AdPlatformInfo {

    private String id;//渠道ID
    private String appId;//应用ID
    private String channelName;//渠道名称
    private String cName;//渠道中文名
    private String name;//平台名称，"ByteDance"或者"GDT"
    private String channelConfig;//渠道配置
    private String description;//描述信息

    /**
     * The only getter here. It returns name, not channelName or cName, and the loaders match it
     * exactly against "ByteDance" and "GDT".
     */
    public String getPlatformName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public void setPlatformName(String name) {
        this.name = name;
    }

    public void setChannelConfig(String channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
