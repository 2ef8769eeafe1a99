/*
 * Spins a view once about the vertical line through its middle: initialize records the centre, and
 * each frame turns a 3D camera by the elapsed share of 360 degrees and applies that turn around
 * the centre.
 */
package com.zalnotra.viewutils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** One turn of the view about its vertical centre line (the red packet's coin spinning), in 600 ms. */
public class XRotateAnimation extends Animation {
    private final Camera camera = new Camera();
    private float centerX, centerY;

    public XRotateAnimation() {
        setDuration(600);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the centre to the origin before the turn and back after it makes the view pivot
        // on its middle, so a 100 px wide coin turns about x = 50.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
