/*
 * Gives each view its own click listener that forwards to one shared action only when windowMillis
 * have passed since that view's last forwarded click.
 */
package com.velmeren.networkshcool.baselibrary.weiget;

import android.view.View;

/**
 * Click listeners that let through at most one click per view within the given time.
 */
public class RxViewUtils {

    public interface Action1<T> {
        void onRxViewClick(T t);
    }

    private static final RxViewUtils INSTANCE = new RxViewUtils();

    public static RxViewUtils getInstance() {
        return INSTANCE;
    }

    public void setOnClickListeners(Action1<View> action, long windowMillis, View... views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                private long last;

                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    // last starts at 0, so a first click passes; a dropped click leaves last
                    // alone, so with a 500 ms window clicks at 1000, 1300 and 1600 forward only
                    // the first and the last.
                    if (now - last < windowMillis) return;
                    last = now;
                    action.onRxViewClick(v);
                }
            });
        }
    }
}
