package com.ml.mladsdk.model;

/**
 * Where the host wants the floating ad: its top-left corner in pixels of the window.
 */
public class FloatingAdData {

    private int x;
    private int y;

    public FloatingAdData(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
