package com.zalnotra.entity;

/** A colour the user mixed for the pen, and whether it is the one chosen. */
public class CustomColorBean {
    private final int color;
    private boolean check;

    public CustomColorBean(int color, boolean check) {
        this.color = color;
        this.check = check;
    }

    public int getColor() {
        return color;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * The colour itself is final; only whether it is the chosen one can change.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
