/*
 * Shows a blocking reminder for a lesson passed in the intent, and lets the user join its room or
 * dismiss the reminder. Confirming builds a join model from stored user preferences and hands it
 * to the base class's presenter. The presenter then calls back joinRoom or joinRoomFail, and both
 * close this activity. Back presses and touches outside the two buttons are ignored, so only the
 * buttons can end it.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnotra.tools.TKToast;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseJoinRoomActivity;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;

public class LessonNotifyDialogActivity extends BaseJoinRoomActivity implements View.OnClickListener{
    TKJoinRoomModel model;
    private TextView tvCancle;
    private TextView tvOk;
    private TextView tvToastMsg;
    private LessonEntity lessonEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_activity;
    }

    @Override
    protected void onBeforeSetContentLayout() {

    }

    @Override
    protected void initUiView() {

    }

    @Override
    protected void initData() {
        lessonEntity = (LessonEntity) getIntent().getSerializableExtra("lessonEntity");
        tvToastMsg = findViewById(R.id.tvToastMsg);
        tvCancle = findViewById(R.id.tvCancle);
        tvOk = findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        if (lessonEntity != null) {
            // Start time and current time are both in seconds; with 600 seconds left the message
            // shows "10" minutes, while 5 seconds or less, including past starts, uses the second
            // text without minutes.
            long off = (lessonEntity.getStarttime() - System.currentTimeMillis() / 1000);
            String infos = off > 5 ? String.format(getResources().getString(R.string.tk_lesson_dialog_txt), lessonEntity.getRoomname(), "" + (off / 60)) : String.format(getResources().getString(R.string.tk_lesson_dialog_txt2), lessonEntity.getRoomname());
            tvToastMsg.setText(infos);
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Left empty so the back key cannot dismiss the reminder.
     */
    @Override
    public void onBackPressed() {

    }

    // Only touches on the two buttons are delivered; everything else is swallowed
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ScreenTools.isInView(ev, tvCancle) || ScreenTools.isInView(ev, tvOk)) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvOk.getId()) {
            // Cleared on every click, so the model is always rebuilt from the current preferences.
            model = null;
            if (null == model) {
                model = new TKJoinRoomModel();
                model.setUserId(AppPrefsUtil.getUserId());
                model.setNickName(AppPrefsUtil.getUserName());
                int role;
                // Identity "7" maps to role 0; any other identity maps to role 2.
                if (AppPrefsUtil.getUserIdentity().equals("7")) {
                    role = 0;
                } else {
                    role = 2;
                }
                model.setUserRole(role);
            }

            // With no lesson or an id of 0, no request is made and the dialog stays open.
            if (lessonEntity != null && lessonEntity.getId() != 0) {
                joinRoomPresenter.requestJoinRoom("" + lessonEntity.getId(), model);
            }

        } else if (v.getId() == tvCancle.getId()) {
            finish();
        }
    }


    @Override
    public void joinRoom(TKJoinRoomModel model) {
        // If a join is already under way, this only closes the dialog.
        if (isJoiningRoom) {
            finish();
            return;
        }
        // The room is started from the activity that LocalNotifyUtils tracks, not from this
        // dialog, which finishes right after; with no tracked activity, nothing is started.
        if (LocalNotifyUtils.getCurrentActivity()!=null && model!=null){
            LocalNotifyUtils.isEnterClass(LocalNotifyUtils.getCurrentActivity(),model);
            TKSdkApi.joinRoom(LocalNotifyUtils.getCurrentActivity(), model);
        }
        finish();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes initData read the new lesson instead of the first one.
        setIntent(intent);
        initData();
    }

    @Override
    public void joinRoomFail(int code, String msg) {
        TKToast.customToast(this, msg);
        finish();
    }
}
