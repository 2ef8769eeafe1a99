// Stand-in for the RoundView library (not served by a registry): a TextView on a rounded, stroked background
// (see RoundViewDelegate); setBackgroundColor keeps the rounded shape.
package net.csdn.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RoundTextView extends AppCompatTextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        delegate.setBackgroundColor(color);
    }

    public void setStrokeColor(int color) {
        delegate.setStrokeColor(color);
    }
}
