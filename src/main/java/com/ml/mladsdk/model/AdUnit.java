/*
 * One entry in a loader's queue: the platform that routes it, the slot id and orientation it loads
 * with, and the slot key that every ad log for it carries.
 */
package com.ml.mladsdk.model;

/**
 * 广告单元
 */
public class AdUnit {

    private AdPlatformInfo platformInfo;
    private String slotKey;
    private AdSlotInfo slotInfo;

    public AdPlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    public void setPlatformInfo(AdPlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public void setSlotKey(String slotKey) {
        this.slotKey = slotKey;
    }

    public AdSlotInfo getSlotInfo() {
        return slotInfo;
    }

    public void setSlotInfo(AdSlotInfo slotInfo) {
        this.slotInfo = slotInfo;
    }
}
