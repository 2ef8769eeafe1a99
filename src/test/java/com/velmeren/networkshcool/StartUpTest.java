/*
 * Checks start-up under Robolectric: the runner's application is a MyApplication that is also
 * stored in TKBaseApplication.myApplication. StartUpActivity is then launched twice so the privacy
 * panel can be compared before and after agreeing.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.ui.activities.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void appStartsOnItsOpeningScreenAndRemembersThePrivacyAnswer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(RuntimeEnvironment.getApplication(), TKBaseApplication.myApplication);
        assertEquals("cmbx", TKExtManage.getInstance().getUserAgreementUrl());

        ActivityController<StartUpActivity> first = Robolectric.buildActivity(StartUpActivity.class).setup();
        StartUpActivity a = first.get();
        assertEquals("School", ((TextView) a.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_privacy).getVisibility());
        // Tapping agree must hide the panel on this same screen straight away, with no reload.
        a.findViewById(R.id.btn_agree_privacy).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_privacy).getVisibility());
        // The first screen is destroyed before the second launch, so the hidden panel on the new
        // instance can only come from the answer being kept beyond the first activity.
        first.destroy();

        StartUpActivity again = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_privacy).getVisibility());
    }
}
