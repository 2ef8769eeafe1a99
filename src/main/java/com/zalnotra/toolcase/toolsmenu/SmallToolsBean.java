package com.zalnotra.toolcase.toolsmenu;

/** A tool of the tool box: its picture, its name, its kind, and whether it is in use (checked). */
public class SmallToolsBean {
    /**
     * Both are resource ids: drawable and string.
     */
    public int drawableRes, titleRes;
    public SmallToolsType type;
    public boolean isCheck;
}
