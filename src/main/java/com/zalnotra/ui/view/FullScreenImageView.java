/*
 * Overlays one black, full-size image view on the given root and loads a URL into it with Glide; a
 * tap removes it, and the same view is reused for every show.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** A chat picture shown over the whole room screen (root); a tap closes it. */
public class FullScreenImageView {
    private final ImageView imageView;
    private final ViewGroup root;

    public FullScreenImageView(Context context, ViewGroup root) {
        this.root = root;
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> root.removeView(imageView));
    }

    public void show(String url) {
        // Adding only while it has no parent keeps a second show from adding the view again, which
        // addView rejects with an exception.
        if (imageView.getParent() == null) {
            root.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Glide.with(imageView).load(url).into(imageView);
    }
}
