package com.zalnotra.utils.bgzoom;

import android.content.Context;
import android.view.ScaleGestureDetector;

/** A ScaleGestureDetector bound to a ScaleGestureListener. */
public class ScaleGestureBinder extends ScaleGestureDetector {

    ScaleGestureBinder(Context context, ScaleGestureListener listener) {
        super(context, listener);
    }
}
