// Stand-in for PictureSelector 2.x's long-image view (not served by a registry): a zoom and pan position to open an
// image at: the scale, the image point (in image pixels) to show at the view's centre, and the orientation. The
// position is kept inside the image, so a centre of (0, 0) opens the image at its top-left corner.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    final float scale;
    final PointF center;

    /** Only SubsamplingScaleImageView.ORIENTATION_0 (the image as stored) exists. */
    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = new PointF(center.x, center.y);
    }
}
