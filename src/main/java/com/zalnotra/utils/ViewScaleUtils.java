/*
 * Singleton that holds a course RelativeLayout and scales it uniformly on both axes. It also
 * stores a whiteboard size and attaches itself as a touch listener that lets every event through.
 */
package com.zalnotra.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ViewScaleUtils implements View.OnTouchListener {
    private static volatile ViewScaleUtils mInstance = null;
    private RelativeLayout rlCourse;
    private int whiteBoardwidth;
    private int whiteBoardheight;

    private ViewScaleUtils() {
        // 防止重复调用
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static ViewScaleUtils getInstance() {
        if (mInstance == null) {
            // The lock is VideoProfileUtil.class, which is shared with that singleton's own
            // creation.
            synchronized (VideoProfileUtil.class) {
                if (mInstance == null) {
                    mInstance = new ViewScaleUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * initView must run before onPageScale, or rlCourse is null when onScale uses it.
     */
    public void initView(RelativeLayout rl_course_screenshots) {
        rlCourse = rl_course_screenshots;
        rl_course_screenshots.setOnTouchListener(this);
    }

    public void onPageScale(float scaleView) {

        onScale(scaleView);
    }


    private void onScale(float scale) {
        rlCourse.setScaleX(scale);
        rlCourse.setScaleY(scale);
    }


    /**
     * Depth-first, every descendant gets the same fixed width and height, not a proportion of its
     * own size.
     */
    private void onScaleItem(ViewGroup view,
                             int width, int height) {
        for (int i = 0; i < view.getChildCount(); i++) {
            ViewGroup.LayoutParams lp = view.getChildAt(i)
                    .getLayoutParams();

            lp.width = width;
            lp.height = height;
            view.getChildAt(i).setLayoutParams(lp);
            if (view.getChildAt(i) instanceof ViewGroup) {
                if (((ViewGroup) view.getChildAt(i))
                        .getChildCount() > 0) {
                    onScaleItem(
                            (ViewGroup) view.getChildAt(i),
                            width, height);
                }
            }
        }
    }


    public void SetFaceShareSize(int width, int height) {
        whiteBoardwidth = width;
        whiteBoardheight = height;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the layout's other handling still runs.
        return false;
    }
}
