package com.zalnotra.viewutils;

import android.widget.PopupWindow;

/** The popup for taking or choosing a photo to upload to the board. */
public class UploadPhotoPopupWindowUtils {
    /**
     * The instance is built when the class loads.
     */
    private static final UploadPhotoPopupWindowUtils INSTANCE = new UploadPhotoPopupWindowUtils();
    public PopupWindow popupWindow;

    public static UploadPhotoPopupWindowUtils getInstance() {
        return INSTANCE;
    }

    /**
     * This does nothing when no popup was set or it is already hidden.
     */
    public void setDismiss() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }
}
