package com.ml.mladsdk.model;

public class AdSlotInfo {

    private String unitId;//广告单元ID
    /**
     * "0" selects orientation value 1 for reward video loads, and anything else selects 2.
     */
    private String adType;//广告类型

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
