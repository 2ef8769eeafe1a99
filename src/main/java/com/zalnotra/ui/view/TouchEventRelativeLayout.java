/*
 * A RelativeLayout that can take touches away from its children and hand them to the listener
 * given to setOnTouchListener. The same condition is checked in dispatchTouchEvent and
 * onInterceptTouchEvent. The touch must fall outside the page and tools views, the default tool
 * must be selected or drawing be off, and the content must be zoomed above 1 or touched with two
 * fingers. Callers keep these flags current through the setters.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnotra.tools.Tools;
import com.zalnotra.utils.TKUserUtil;

public class TouchEventRelativeLayout extends RelativeLayout {

    private View.OnTouchListener onTouchListener;
    private boolean isDefautl;
    private boolean isCanCanvas;
    private float scale;
    private View paintView;
    private PagesViewTemp page;
    private ToolsView tools;

    public TouchEventRelativeLayout(Context context) {
        super(context);
    }

    public TouchEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventRelativeLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        Log.i("onInterceptTouchEvent", "tools:" + !Tools.isInView(ev, tools) + "--page="
                + Tools.isInView(ev, page) + "--isDefautl--" + isDefautl + "--scale--" + scale+"--ev.getPointerCount()--"+ev.getPointerCount());
        // Example: at scale 1.0 a one-finger touch never matches. The same touch with a second
        // finger down, outside both views and with drawing off, goes to the listener.
        if (!Tools.isInView(ev, tools) && !Tools.isInView(ev, page) &&
                (isDefautl || !isCanCanvas) && (scale > 1.0f || ev.getPointerCount() == 2)) {
            if (onTouchListener != null) {
                onTouchListener.onTouch(this, ev);
                // This call is reached from dispatchTouchEvent under the same condition, which
                // ignores the return value.
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i("dispatchTouchEvent", "tools:" + !Tools.isInView(ev, tools) + "--page="
                + Tools.isInView(ev, page) + "--isDefautl--" + isDefautl + "--scale--" + scale+"--ev.getPointerCount()--"+ev.getPointerCount());
        if (!Tools.isInView(ev, tools) && !Tools.isInView(ev, page) &&
                (isDefautl || !isCanCanvas) && (scale > 1.0f || ev.getPointerCount() == 2)) {
            // The event reaches the listener through onInterceptTouchEvent and is consumed here.
            // super is skipped, so no child sees it.
            onInterceptTouchEvent(ev);
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setSeledtedDefautl(boolean isDefautl) {
        this.isDefautl = isDefautl;
        // Students and auditors without draw permission are always treated as default, which keeps
        // zoom and two-finger gestures going to the listener.
        if (!isDefautl && (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()) && !TKUserUtil.mySelf().isCanDraw()) {
            this.isDefautl = true;
        }
    }

    public void setIsCanCanvas(boolean isCanCanvas) {
        this.isCanCanvas = isCanCanvas;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        super.setOnTouchListener(l);
        // A copy is kept because View has no getter for its touch listener.
        onTouchListener = l;
    }

    public void setItemScale(float scale) {
        this.scale = scale;
    }

    public void setPaintView(View paintView) {
        this.paintView = paintView;
    }

    public void setPageTools(PagesViewTemp page, ToolsView tools) {
        this.page = page;
        this.tools = tools;
    }

}
