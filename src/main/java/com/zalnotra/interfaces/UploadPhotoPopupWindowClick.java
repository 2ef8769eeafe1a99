package com.zalnotra.interfaces;

/** The choices of the photo upload popup: pictures from the album (type), or the camera. */
public interface UploadPhotoPopupWindowClick {
    /**
     * Only the album choice passes a type; the camera choice takes none.
     */
    void photosClickListener(int type);

    void cameraClickListener();
}
