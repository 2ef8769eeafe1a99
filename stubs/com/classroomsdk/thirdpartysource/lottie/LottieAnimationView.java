// Stand-in for the SDK's repackaged Lottie view: a plain ImageView whose "animation" is a
// one-second timer (listeners hear its start, its end when it runs out, and its cancel); an
// animatable drawable set on the view runs meanwhile. With lottie_autoPlay="true" in its layout it
// plays each time it is attached to a window. No Lottie JSON is read.
package com.classroomsdk.thirdpartysource.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class LottieAnimationView extends AppCompatImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
    private boolean autoPlay, cancelled;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int autoPlayAttr = context.getResources().getIdentifier("lottie_autoPlay", "attr", context.getPackageName());
        if (attrs != null && autoPlayAttr != 0) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{autoPlayAttr});
            autoPlay = a.getBoolean(0, false);
            a.recycle();
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).stop();
            }
        });
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(animation);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) playAnimation();
    }

    public void playAnimation() {
        cancelled = false;
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).start();
        animator.start();
    }

    public void cancelAnimation() {
        cancelled = true;
        animator.cancel();
    }
}
