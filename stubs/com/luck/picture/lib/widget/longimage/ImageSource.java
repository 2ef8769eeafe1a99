// Stand-in for PictureSelector 2.x's long-image view (not served by a registry): the image a
// SubsamplingScaleImageView is given.
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public final class ImageSource {
    private ImageSource() {
    }

    /**
     * The bitmap is dropped here; the library's source holds it for the view to show.
     */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource();
    }
}
