/*
 * Each method loads a URL into an ImageView through Glide.with(context); they differ only in the
 * transform: none, fit-centre, centre-crop with rounded corners, or circle.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadImageFitCenter(Context context, String url, ImageView view) {
        Glide.with(context).load(url).fitCenter().into(view);
    }

    /** Centre-cropped with rounded corners; radius in dp. */
    public static void loadRoundImage(Context context, String url, ImageView view, float radius) {
        // The crop comes before the rounding so the corners fall on the cropped picture. The
        // radius is kept at 1 px or more, so 0 dp still gives 1.
        int px = Math.max(1, ScreenUtil.dp2px(context, radius));
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(px)).into(view);
    }

    /** A user's head picture, cut to a circle. */
    public static void loadHeaderImg(Context context, String url, ImageView view) {
        Glide.with(context).load(url).circleCrop().into(view);
    }
}
