// Stand-in for the RoundView library (not served by a registry): a RelativeLayout on a rounded background (see
// RoundViewDelegate), with setters that round all corners, only the top ones or only the left ones (in dp).
package net.csdn.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {
    private final RoundViewDelegate delegate;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        delegate.setBackgroundColor(color);
    }

    public void setRadius(float radius) {
        delegate.setRadii(radius, radius, radius, radius);
    }

    /** Rounds the top corners and squares the bottom ones. */
    public void setRadiusTop(float radius) {
        delegate.setRadii(radius, radius, 0, 0);
    }

    /** Rounds the left corners and squares the right ones. */
    public void setRadiusLeft(float radius) {
        delegate.setRadii(radius, 0, 0, radius);
    }
}
