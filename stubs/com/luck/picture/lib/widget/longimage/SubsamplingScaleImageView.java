// Stand-in for PictureSelector 2.x's long-image view (not served by a registry): only GlideEngine calls it, and
// nothing in this tree uses GlideEngine, so the view takes its settings and image and shows nothing.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.view.View;

public class SubsamplingScaleImageView extends View {
    public static final int ORIENTATION_0 = 0;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int ZOOM_FOCUS_CENTER = 2;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public void setQuickScaleEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setDoubleTapZoomDuration(int durationMs) {
    }

    public void setMinimumScaleType(int scaleType) {
    }

    public void setDoubleTapZoomDpi(int dpi) {
    }

    /**
     * Ignored here; the library decodes and shows the image from this state.
     */
    public void setImage(ImageSource imageSource, ImageViewState state) {
    }
}
