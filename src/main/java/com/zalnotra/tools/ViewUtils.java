package com.zalnotra.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Pictures of views. */
public class ViewUtils {
    /** The view as drawn now, at its laid-out size. */
    public static Bitmap viewConversionBitmap(View view) {
        // A view that is not laid out yet has size 0, and createBitmap throws for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
