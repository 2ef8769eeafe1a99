package com.zalnotra.toolcase;

/** The room layout chooser; layoutState: the layout chosen (0 normal, 2 and 3 videos enlarged). */
public class LayoutPopupWindow {
    private static final LayoutPopupWindow INSTANCE = new LayoutPopupWindow();
    /**
     * Starts at 0 (normal). This one value is shared by the whole app.
     */
    public int layoutState;

    public static LayoutPopupWindow getInstance() {
        return INSTANCE;
    }
}
