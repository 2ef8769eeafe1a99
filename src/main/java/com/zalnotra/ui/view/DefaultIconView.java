/*
 * Image view that, when CustomizedManage.getTeaVideoDefultBg() returns a non-zero resource id,
 * shows that id in place of any id passed to setImageResource.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalnotra.tools.CustomizedManage;

public class DefaultIconView extends AppCompatImageView {
    public DefaultIconView(Context context) {
        super(context);
    }

    public DefaultIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        // Zero means no override is set, so the caller's resId is used.
        super.setImageResource(CustomizedManage.getInstance().getTeaVideoDefultBg() != 0 ?
                CustomizedManage.getInstance().getTeaVideoDefultBg() : resId);
    }
}
