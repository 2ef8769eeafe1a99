/*
 * Adds a playback-speed button to the standard controller. Each tap moves one step through SPEEDS
 * and wraps back to the start, and applySpeed shows the new speed and passes it to the player.
 */
package com.zalnotra.weplayer.videocontroller;

import android.content.Context;
import android.widget.TextView;

import com.zalnotra.R;

import java.util.Locale;

/** The standard controller with a speed button that steps through the playback speeds. */
public class DefinitionController extends StandardVideoController {
    /**
     * The order of the taps: after 2x comes 0.75x, then 1x again.
     */
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f, 0.75f};
    private TextView mSpeedButton;
    private int mSpeedIndex;

    public DefinitionController(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mSpeedButton = mControllerView.findViewById(R.id.tv_speed);
        mSpeedButton.setOnClickListener(v -> {
            // With five speeds, index 4 (0.75x) plus one wraps to 0 (1x).
            mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
            applySpeed();
        });
    }

    /** Offers the speed button, at normal speed. */
    public void setSpeed() {
        mSpeedButton.setVisibility(VISIBLE);
        applySpeed();
    }

    public void resetSpeed() {
        mSpeedIndex = 0;
        applySpeed();
    }

    private void applySpeed() {
        float speed = SPEEDS[mSpeedIndex];
        // Locale.US keeps a decimal point, so 1.25 shows as "1.25X".
        mSpeedButton.setText(String.format(Locale.US, "%sX", speed));
        // With no player yet, only the label changes.
        if (mMediaPlayer != null) mMediaPlayer.setSpeed(speed);
    }
}
