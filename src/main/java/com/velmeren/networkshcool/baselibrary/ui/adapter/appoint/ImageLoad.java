/*
 * Loads a URL into a Picasso Target through a newly built Picasso instance with logging on,
 * showing a black default drawable while loading and on error, and widening narrow images with
 * ImageTransform.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.velmeren.networkshcool.baselibrary.R;

public class ImageLoad {

    public static void loadPlaceholder(Context context, String url, Target target) {
        Picasso picasso = new Picasso.Builder(context).loggingEnabled(true).build();
        picasso.load(url)
                .placeholder(R.drawable.black_default)
                .error(R.drawable.black_default)
                .transform(new ImageTransform())
                .into(target);
    }
}
