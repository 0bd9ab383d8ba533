/*
 * A feedback label with a selection flag that starts false and is set by FeedbackAdapter's check
 * box.
 */
package com.ml.mladsdk.model;

public class FeedbackItem {

    private String text;
    private boolean selected;

    public FeedbackItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
