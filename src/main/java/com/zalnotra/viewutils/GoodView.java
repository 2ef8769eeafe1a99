/*
 * Shows an image in a transparent popup that rises from an anchor view while fading out. setImage
 * sets the picture. show places the popup over the anchor, runs a combined move and fade animation
 * on the image, and dismisses the popup when the animation ends. The popup does not take touches.
 */
package com.zalnotra.viewutils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

/** A picture (e.g. a trophy taken away) that rises from a view and fades out. */
public class GoodView extends PopupWindow {
    /**
     * RISE is the upward move in pixels, DURATION the animation length in milliseconds.
     */
    private static final int RISE = 120, DURATION = 800;
    private final ImageView image;

    public GoodView(Context context) {
        super(context);
        image = new ImageView(context);
        setContentView(image);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, so only the image is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        // Touches are not taken by the popup, so they reach the screen underneath.
        setTouchable(false);
    }

    public void setImage(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    /** Rises from the anchor and fades; without an anchor nothing is shown. */
    public void show(View anchor) {
        // An anchor without a window token is not attached to a window, and the popup cannot be
        // placed on it.
        if (anchor == null || anchor.getWindowToken() == null) return;
        // The drop-down goes below the anchor's bottom-left. The offsets move it up by the
        // anchor's height and right by half its width. Example: a 100x40 anchor puts the popup's
        // top-left at its top edge, 50 px in.
        showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight());
        // true makes both animations share one interpolator, so movement and fading keep pace.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -RISE));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting lets the animation callback return before the window is removed.
                image.post(GoodView.this::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        image.startAnimation(set);
    }
}
