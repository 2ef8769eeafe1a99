/*
 * Guide-teacher dismiss callback that sets the owning OneToManyActivity's guidetea2 field to null,
 * dropping its reference to the dismissed guide.
 */
package com.zalnotra.ui.activity;

import com.zalnotra.ui.view.guide.GuideTeacher;

class OneToManyActivityDismissListener implements GuideTeacher.OnDismissListener {
    final OneToManyActivity activity;

    OneToManyActivityDismissListener(final OneToManyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.guidetea2 = null;
    }
}
