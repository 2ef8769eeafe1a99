package com.zalnotra.tools;

import android.content.Context;
import android.view.View;

/** Moves a room view out of the soft keyboard's way and back. */
public class AnimationUtil {
    private static final AnimationUtil INSTANCE = new AnimationUtil();
    private Context context;

    /**
     * The context is stored on the shared instance, so each call replaces it and the last caller's
     * density is used.
     */
    public static AnimationUtil getInstance(Context context) {
        INSTANCE.context = context;
        return INSTANCE;
    }

    /** Slides the view up by dp. */
    public void rolemoveUpView(View view, int dp) {
        // A negative translation moves the view up. For example, 100 dp at density 2 moves it 200
        // px, over 200 ms.
        view.animate().translationY(-KeyBoardUtil.dp2px(context, dp)).setDuration(200).start();
    }

    /** Slides the view back to its place. */
    public void roleBackView(View view) {
        // A translation of 0 returns the view to its laid-out place, whatever earlier moves did.
        view.animate().translationY(0).setDuration(200).start();
    }
}
