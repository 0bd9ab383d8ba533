/*
 * Holds a unit's slot id, which the loaders pass as the code or position id, and its orientation,
 * which RewardVideoLoader tests against "0".
 */
package com.ml.mladsdk.model;

public class AdSlotInfo {

    private String unitId;//广告单元ID
    private String orientation;//广告方向

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
