/*
 * One withdrawal option: five text fields fixed at construction plus a selected flag. Only
 * selected can change; it starts false, so a screen can mark the chosen option. The class is
 * Serializable, so it can travel inside AccountInfo's item list.
 */
package com.ml.mladsdk.model;

import java.io.Serializable;

/**
 * One amount the user can withdraw.
 */
public class WithdrawItem implements Serializable {

    private String id;
    /**
     * Amount as text, e.g. "0.3" in the example host, with name holding its display label.
     */
    private String amount;
    private String name;
    private String desc;
    private String tag;
    /**
     * False on construction, until setSelected changes it.
     */
    private boolean selected;

    public WithdrawItem(String id, String amount, String name, String desc, String tag) {
        this.id = id;
        this.amount = amount;
        this.name = name;
        this.desc = desc;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
