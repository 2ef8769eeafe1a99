/*
 * A GestureDetector driven by a ScrollGestureListener, constructible only within this package.
 */
package com.zalnotra.utils.bgzoom;

import android.content.Context;
import android.view.GestureDetector;

public class ScrollGestureBinder extends GestureDetector {

    ScrollGestureBinder(Context context, ScrollGestureListener listener) {
        super(context, listener);
    }
}
