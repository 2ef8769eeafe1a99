/*
 * Adds an ImageView to the parent, loads the trophy picture into it, animates it toward the
 * anchor's centre and removes it when the animation ends. Alongside this, it plays the sound with
 * a MediaPlayer that releases itself on completion.
 */
package com.zalnotra.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zalnotra.R;

import java.util.Map;

/** The animation of a trophy given to a user. */
public class ShowTrophyUtil {
    /**
     * The trophy (its picture "trophyimg", else the default one) appears in the middle of parent
     * (width x height) and flies, shrinking, to the anchor (the user's video, or the trophy count);
     * its sound "trophyvoice" plays when there is one.
     */
    public static void showManyTrophyIntention(View anchor, Map<String, Object> trophy, Context context, int width, int height, RelativeLayout parent) {
        ImageView image = new ImageView(context);
        // The picture is a square a quarter of the parent's smaller side, at least 1 px; for 1280
        // by 720 it is 180 px, with margins 550 and 270.
        int size = Math.max(1, Math.min(width, height) / 4);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.leftMargin = (width - size) / 2;
        lp.topMargin = (height - size) / 2;
        parent.addView(image, lp);
        Object img = trophy == null ? null : trophy.get("trophyimg");
        if (img != null && !TextUtils.isEmpty(img.toString())) Glide.with(context).load(img.toString()).error(R.drawable.tk_trophy).into(image);
        else image.setImageResource(R.drawable.tk_trophy);

        int[] to = new int[2], from = new int[2];
        anchor.getLocationInWindow(to);
        parent.getLocationInWindow(from);
        // The offset moves the image's centre, which starts at the parent's centre, to the
        // anchor's centre; both places are window coordinates, so their difference is in the
        // parent's frame.
        float dx = to[0] - from[0] + anchor.getWidth() / 2f - width / 2f;
        float dy = to[1] - from[1] + anchor.getHeight() / 2f - height / 2f;
        AnimatorSet fly = new AnimatorSet();
        fly.playTogether(ObjectAnimator.ofFloat(image, View.TRANSLATION_X, 0, dx), ObjectAnimator.ofFloat(image, View.TRANSLATION_Y, 0, dy),
                ObjectAnimator.ofFloat(image, View.SCALE_X, 1f, 0.2f), ObjectAnimator.ofFloat(image, View.SCALE_Y, 1f, 0.2f));
        // The trophy holds still for 800 ms, then flies and shrinks to a fifth of its size in 700
        // ms.
        fly.setStartDelay(800);
        fly.setDuration(700);
        fly.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the image at the end leaves the parent as it was.
                parent.removeView(image);
            }
        });
        fly.start();

        Object voice = trophy == null ? null : trophy.get("trophyvoice");
        if (voice != null && !TextUtils.isEmpty(voice.toString())) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
                player.setDataSource(voice.toString());
                // prepareAsync returns at once; playback starts on the prepared callback, so the
                // player outlives this method.
                player.setOnPreparedListener(MediaPlayer::start);
                player.setOnCompletionListener(MediaPlayer::release);
                player.prepareAsync();
            } catch (Exception e) {
                // If setting the source fails, the player is released and the trophy still flies
                // without sound.
                player.release();
            }
        }
    }
}
