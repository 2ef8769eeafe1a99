// Stand-in for PictureSelector 2.x (not served by a registry): told when an image load starts and ends.
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {
    void onShowLoading();

    void onHideLoading();
}
