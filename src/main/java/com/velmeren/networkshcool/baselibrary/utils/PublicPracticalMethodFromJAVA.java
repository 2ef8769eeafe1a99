package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.zalnotra.weplayer.ui.PlayBackMp4Activity;

/**
 * Small helpers shared by the screens: status bar, screen jumps with animations, handler messages
 * and rounded backgrounds built in code.
 */
public class PublicPracticalMethodFromJAVA {

    /**
     * volatile makes sure another thread never sees a half-built instance through the
     * double-checked lock in getInstance.
     */
    private static volatile PublicPracticalMethodFromJAVA mInstance;

    public static PublicPracticalMethodFromJAVA getInstance() {
        // The outer check skips the lock once the instance exists. The inner one, under the lock,
        // stops two threads that both saw null from each building one.
        if (null == mInstance) {
            synchronized (PublicPracticalMethodFromJAVA.class) {
                if (null == mInstance) mInstance = new PublicPracticalMethodFromJAVA();
            }
        }
        return mInstance;
    }

    /**
     * Colours the status bar. color is a colour resource id when it names one, else a colour value
     * (-1 = white); darkText asks for dark status-bar icons on a light bar.
     */
    public void transparentStatusBar(Activity activity, boolean darkText, boolean drawBehind, int color) {
        Window window = activity.getWindow();
        // A translucent status bar would lay its own scrim over the bar, and without drawing the
        // system bar background setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int value = color;
        try {
            // A value that names no colour resource makes getColor throw, so value keeps the raw
            // colour. A raw colour that equals a resource id is read as that resource.
            value = ContextCompat.getColor(activity, color);
        } catch (Exception notResource) {
            // a colour value, not a resource id
        }
        window.setStatusBarColor(value);
        // Read, change and write back, so other system UI flags on the decor view survive and only
        // the light-status-bar bit changes.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (darkText) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public void activityFinish(Activity activity, int animOut) {
        activity.finish();
        // Must follow finish to apply to this transition: 0 gives the screen beneath no enter
        // animation, and animOut plays on the closing one.
        activity.overridePendingTransition(0, animOut);
    }

    /** Starts target; flags -1 means none; finishSelf closes the calling screen. */
    public void intentToJump(Activity activity, Class<?> target, int flags, Bundle bundle, boolean finishSelf, int animIn, int animOut) {
        Intent intent = new Intent(activity, target);
        if (flags != -1) intent.addFlags(flags);
        if (bundle != null) intent.putExtras(bundle);
        activity.startActivity(intent);
        // Must come right after startActivity to apply to this jump. Finishing afterwards keeps
        // these animations rather than a finish transition.
        activity.overridePendingTransition(animIn, animOut);
        if (finishSelf) activity.finish();
    }

    public void intentToJump(Activity activity, Class<?> target, Bundle bundle, boolean finishSelf, int animIn, int animOut) {
        intentToJump(activity, target, -1, bundle, finishSelf, animIn, animOut);
    }

    /** Sends message what to the handler after delay milliseconds. */
    public void runHandlerFun(Handler handler, int what, long delay) {
        // Earlier messages with the same what are not replaced: two calls queue two messages.
        handler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Rounded rectangle background. -1 radius or stroke width means unset; colours are "#RRGGBB"
     * strings, and an empty one is left unset.
     */
    public void setDynamicShapeRECTANGLE(Context context, View view, float radius, int strokeWidth, String strokeColor, String fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // -1 leaves the drawable's default square corners; 0 also gives square corners.
        if (radius != -1) drawable.setCornerRadius(radius);
        // A stroke needs both a positive width and a colour. Color.parseColor throws
        // IllegalArgumentException on text that is not a colour.
        if (strokeWidth > 0 && !StringUtils.isBlank(strokeColor)) drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        if (!StringUtils.isBlank(fillColor)) drawable.setColor(Color.parseColor(fillColor));
        view.setBackground(drawable);
    }

    /** Kotlin callers pass the radius as an Int. */
    public void setDynamicShapeRECTANGLE(Context context, View view, int radius, int strokeWidth, String strokeColor, String fillColor) {
        setDynamicShapeRECTANGLE(context, view, (float) radius, strokeWidth, strokeColor, fillColor);
    }

    /** Same, with colour resource ids (-1 = unset). */
    public void setDynamicShapeRECTANGLE(Context context, View view, int radius, int strokeWidth, int strokeColorRes, int fillColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (radius != -1) drawable.setCornerRadius(radius);
        // Any value other than -1 must name a colour resource, or getColor throws.
        if (strokeWidth > 0 && strokeColorRes != -1) drawable.setStroke(strokeWidth, ContextCompat.getColor(context, strokeColorRes));
        if (fillColorRes != -1) drawable.setColor(ContextCompat.getColor(context, fillColorRes));
        view.setBackground(drawable);
    }

    /** An oval of the given size filled with fillColor ("#RRGGBB"). */
    public void setDynamicShapeOVAL(Context context, View view, int size, String fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // setSize only gives an intrinsic size, which counts where the view wraps its content. A
        // view with fixed bounds stretches the oval to fit.
        drawable.setSize(size, size);
        if (!StringUtils.isBlank(fillColor)) drawable.setColor(Color.parseColor(fillColor));
        view.setBackground(drawable);
    }

    /** Plays a ready recording (its mp4, else its address) in the player, titled with the lesson. */
    public void handlePlayback(Activity activity, TKJoinBackRoomModel model) {
        // A blank mp4 address (null, empty or spaces) falls back to getUrl.
        String url = StringUtils.isBlank(model.getMp4url()) ? model.getUrl() : model.getMp4url();
        Intent intent = new Intent(activity, PlayBackMp4Activity.class)
                .putExtra("mp4Url", url)
                .putExtra("mp4Title", model.getTitle())
                .putExtra("recordtitle", model.getName())
                .putExtra("serial", model.getRoomId())
                .putExtra("company_id", model.getCompanyId())
                .putExtra("user_id", model.getUserId());
        activity.startActivity(intent);
    }
}
