/*
 * Caps a ListView's height at a set number of rows, measured from its first child, once the
 * adapter holds more items than that.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list at most fixItemCount rows high (it scrolls beyond). */
public class FixItemListView extends ListView {
    private int fixItemCount;

    public FixItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixItemCount(int count) {
        fixItemCount = count;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero count, too few items or no laid-out child keeps the normal measure.
        if (fixItemCount > 0 && getAdapter() != null && getAdapter().getCount() > fixItemCount && getChildCount() > 0) {
            // One row is the first child's height plus a divider, e.g. 40px rows, 1px divider,
            // count 3 give a 123px cap.
            int row = getChildAt(0).getMeasuredHeight() + getDividerHeight();
            setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(), row * fixItemCount));
        }
    }
}
