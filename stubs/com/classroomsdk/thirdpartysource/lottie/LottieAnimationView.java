// Stand-in for the SDK's repackaged Lottie view: a plain ImageView whose "animation" is a
// one-second timer (listeners hear its start, end and cancel); an animatable drawable set on the
// view runs meanwhile. No Lottie JSON is read.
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

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).stop();
            }
        });
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void playAnimation() {
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).start();
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }
}
