package com.zalnotra.painttools;

/** One choice of the paint popup: its pictures (default, selected), whether the selection shows as a background, its kind or width. */
public class PaintTypeBean {
    public int drawableDefault, drawableSelect;
    public boolean isBackGroundSelect;
    public ToolsPaintType toolsPaintType;
    /**
     * width serves the width choices; the kind choices use toolsPaintType instead.
     */
    public int width;
}
