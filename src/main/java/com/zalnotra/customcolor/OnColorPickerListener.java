package com.zalnotra.customcolor;

/** Hears the colour the picker adds. */
public interface OnColorPickerListener {
    /**
     * The popup that picked the colour comes with the colour.
     */
    void onColorChange(CustomPickerPopupWindow dialog, int color);
}
