/*
 * Keeps the toolbar's selected color in a static string and maps it to and from an index into an
 * eight-entry palette. clearData and getShowPopColorStr can reset the selection to the first
 * entry.
 */
package com.zalnotra.utils;

import java.util.Arrays;

/**
 * 工具栏 颜色选中 统一
 */
public class ToolsSelectColorUtil {
    private static String mSelectedColor = "#000000";
    private static String[] mColor = new String[]{"#000000", "#FFFFFF", "#FF0000", "#FF7500", "#FFF600", "#2EA937", "#40C3FF" ,"#E352FF"};

    /**
     * Returns the palette index of the selected color. A color outside the palette gives -1 when
     * type is 1, else 0.
     */
    public static int showPopColor(int type) {
        if (mSelectedColor.equals(mColor[0])) {
            return 0;
        } else if (mSelectedColor.equals(mColor[1])) {
            return 1;
        } else if (mSelectedColor.equals(mColor[2])) {
            return 2;
        } else if (mSelectedColor.equals(mColor[3])) {
            return 3;
        } else if (mSelectedColor.equals(mColor[4])) {
            return 4;
        } else if (mSelectedColor.equals(mColor[5])) {
            return 5;
        } else if (mSelectedColor.equals(mColor[6])) {
            return 6;
        } else if (mSelectedColor.equals(mColor[7])) {
            return 7;
        }else if (type == 1) {
            return  -1;
        } else {
            return 0;
        }
    }

    /**
     * The comparison is exact and case-sensitive, so "#ffffff" gives -1, and a null color throws.
     */
    public static int getColorType(String color) {
        if (color.equals(mColor[0])) {
            return 0;
        } else if (color.equals(mColor[1])) {
            return 1;
        } else if (color.equals(mColor[2])) {
            return 2;
        } else if (color.equals(mColor[3])) {
            return 3;
        } else if (color.equals(mColor[4])) {
            return 4;
        } else if (color.equals(mColor[5])) {
            return 5;
        } else if (color.equals(mColor[6])) {
            return 6;
        } else if (color.equals(mColor[7])) {
            return 7;
        } else {
            return -1;
        }
    }

    public static String getShowPopColorStr(int type) {
        // Unless type is 1, a selection outside the palette is replaced by the first entry and
        // that replacement is kept.
        if (!Arrays.asList(mColor).contains(mSelectedColor) && type != 1) {
            mSelectedColor = "#000000";
        }
        return mSelectedColor;
    }


    public static void setShowPopColorStr(String mShowPopColor) {
        mSelectedColor = mShowPopColor;
    }

    public static void clearData(){
        mSelectedColor = "#000000";
    }
}
