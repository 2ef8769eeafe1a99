// Stand-in for PictureSelector 2.x's long-image view (not served by a registry): the zoom and pan position
// (scale, centre, orientation) a SubsamplingScaleImageView is given.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    /**
     * The arguments are discarded; the library keeps scale, centre and orientation for the view to
     * restore.
     */
    public ImageViewState(float scale, PointF center, int orientation) {
    }
}
