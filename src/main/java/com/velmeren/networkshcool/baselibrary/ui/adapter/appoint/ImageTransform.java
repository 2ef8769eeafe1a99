/*
 * Picasso transformation that scales a bitmap up to the screen width minus 40dp, keeping its
 * aspect ratio, when the bitmap is narrower than that. Wider bitmaps and zero-width bitmaps are
 * returned unchanged.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.velmeren.networkshcool.baselibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil;

public class ImageTransform implements Transformation {
    /**
     * Picasso uses the key in its cache keys, so every instance with this constant key shares
     * cached results.
     */
    private String Key = "ImageTransform";

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = ScreenUtil.getScreenWidthPix(TKBaseApplication.myApplication) - ScreenUtil.dp2px(TKBaseApplication.myApplication,40.0F);

        if (source.getWidth() == 0) {
            return source;
        }
        if (source.getWidth() < targetWidth ) {
            //如果图片小于设置的宽度，则等比例放大图片
            int targetHeight = (int) (targetWidth * (((double)source.getHeight()) / ((double)source.getWidth())));
            if (targetHeight == 0|| targetWidth == 0) {
                return source;
            }

            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            // Picasso requires the source to be recycled when a different bitmap is returned;
            // createScaledBitmap can return the source itself, which must not be recycled.
            if (result != source) {
                source.recycle();
            }
            return result;
        } else {
            return source;
        }

    }

    @Override
    public String key() {
        return Key;
    }
}
