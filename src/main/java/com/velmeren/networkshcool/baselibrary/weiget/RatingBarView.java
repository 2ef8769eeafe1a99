package com.velmeren.networkshcool.baselibrary.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmeren.networkshcool.baselibrary.R;

/**
 * A row of five stars. While clickable, tapping the n-th star sets the rating to n and tells the
 * listener (with the view's tag).
 */
public class RatingBarView extends LinearLayout {

    public interface OnRatingListener {
        void onRating(Object tag, int ratingCount);
    }

    private static final int STARS = 5;
    private OnRatingListener listener;
    private int count;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        // 24dp square stars, with a gap of a third of that (8dp) after each star.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMarginEnd(size / 3);
            // Each star's own 1-based number, fixed when its click listener is made.
            final int n = i + 1;
            star.setOnClickListener(v -> {
                // setClickable(false) on the bar blocks rating. The star views stay clickable, so
                // the check sits here.
                if (!isClickable()) return;
                setStar(n, false);
                // The bar's tag tells apart several bars that share one listener.
                if (listener != null) listener.onRating(getTag(), n);
            });
            addView(star, lp);
        }
        // Runs after the loop because setStar reads the child views. The bar starts with no star
        // lit.
        setStar(0, false);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    /** Shows count lit stars (animate is accepted for callers; the change is immediate). */
    public void setStar(int count, boolean animate) {
        // Clamped to 0..5: setStar(7) lights five stars, setStar(-1) none.
        this.count = Math.max(0, Math.min(STARS, count));
        for (int i = 0; i < STARS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < this.count ? R.drawable.base_star_on : R.drawable.base_star_off);
        }
    }

    public void setStarCount3(int count) {
        setStar(count, false);
    }
}
