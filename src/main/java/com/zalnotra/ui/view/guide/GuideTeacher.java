package com.zalnotra.ui.view.guide;

/** The teacher's first-use guide over the room; tells its listener when it is closed. */
public class GuideTeacher {
    public interface OnDismissListener {
        void onDismiss();
    }
}
