/*
 * Runs the floating "screen sharing" bar, the share permission prompt and the binding to
 * ScreenService through one process-wide instance. publishShareScreen stores the Activity and asks
 * the system for screen-capture permission with request code 1002. startShareScreen, given an
 * Intent, binds ScreenService; once connected, it shows the service notification and starts room
 * sharing with that Intent. stopShareScreen reverses this: it hides the bar, stops room sharing
 * and unbinds. Most methods return early while activity is null, finishing or destroyed, so
 * publishShareScreen has to run first.
 */
package com.zalnotra.screenshare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.tools.MovePopupwindowTouchListener;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.ui.view.BasePopupWindow;
import com.velmeren.room.TKRoomManager;

public class ScreenSharePopupWindow implements MovePopupwindowTouchListener.onMoveListener, MovePopupwindowTouchListener.onClickListener {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile ScreenSharePopupWindow instance;
    private View contentView;
    private PopupWindow popupWindow;
    private Activity activity;
    private MovePopupwindowTouchListener movePopupwindowTouchListener;
    private PopupWindow showTipsPop;
    private TextView textView;

    CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private ScreenSharePopupWindow() {
        // Stops a second object from being made, such as by reflection, while the singleton is
        // set.
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static ScreenSharePopupWindow getInstance() {
        if (instance == null) {
            synchronized (ScreenSharePopupWindow.class) {
                if (instance == null) {
                    instance = new ScreenSharePopupWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Inflates a new content view on each call but reuses an existing window and drag listener;
     * after dismiss clears them, both are made again for the current activity.
     */
    private void initPopupWindow() {

        contentView = LayoutInflater.from(activity).inflate(R.layout.tk_layout_screen_sharing_view, null);
        contentView.findViewById(R.id.ll_stop_share).setOnClickListener(v -> {
            stopShareScreen();
            if (callBack != null) {
                callBack.stopShareScreen();
            }
        });

        // Measuring with UNSPECIFIED gives the view's natural size, which sizes a newly created
        // window.
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
        popupWindow.setContentView(contentView);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.tk_group_in);
        if (movePopupwindowTouchListener == null) {
            movePopupwindowTouchListener = new MovePopupwindowTouchListener(popupWindow, activity);
            movePopupwindowTouchListener.setOnMoveListener(this);
            movePopupwindowTouchListener.setOnClickListener(this);
        }
        contentView.setOnTouchListener(movePopupwindowTouchListener);
    }

    @Override
    public void onMove(int xOffset, int yOffset) {
    }

    @Override
    public void onClick() {
    }

    public void showPopupWindow(View navView, View locationView) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // A bar that is already showing is closed first, so repeated calls never stack windows.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        initPopupWindow();
        movePopupwindowTouchListener.setView(navView);
        int[] location = new int[2];
        locationView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int locationW = locationView.getMeasuredWidth();
        int locationH = locationView.getMeasuredHeight();
        int popW = popupWindow.getWidth();
        int popH = popupWindow.getHeight();
        // Half of this difference centres the bar over locationView: at x 100, width 300, with a
        // 200-wide bar, it gives 50, so the bar starts at 150.
        int xOff = locationW - popW;
        int yOff = locationH;
        int margin = 2;
        popupWindow.showAtLocation(navView, Gravity.NO_GRAVITY, x + (xOff / 2), y + ScreenScale.getdptopx(margin));
    }

    /*
     * 销毁
     * */
    public void stopShareScreen() {
        if (activity == null) return;
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        TKRoomManager.getInstance().stopShareScreen();
        // isBind guards against unbinding a connection that was never bound or that has already
        // dropped.
        if (null != stepServiceConnection && isBind) {
            try {
                activity.unbindService(stepServiceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so a failed unbind still marks the service as unbound.
                isBind = false;
            }
        }

    }

    /**
     * 开始发布屏幕共享
     */
    public void publishShareScreen(Activity activity) {
        this.activity = activity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        MediaProjectionManager mediaProjectManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The capture permission result comes back to this activity's onActivityResult with
        // request code 1002.
        activity.startActivityForResult(mediaProjectManager.createScreenCaptureIntent(), 1002);
    }

    //学生端权限开启引导按钮
    public void showStudentShareButtonTips(View v) {
        // The tip window and its TextView are built once and then reused, so the text width
        // measured here stays valid.
        if (showTipsPop == null) {
            showTipsPop = new BasePopupWindow(v.getContext());
            textView = new TextView(v.getContext());
            textView.setBackgroundResource(R.drawable.bg_ffffff_10);
            textView.setPadding(50, 30, 50, 30);
            textView.setText(R.string.tk_authorized_share_screen);
            textView.setTextSize(15);
            textView.setTextColor(v.getContext().getColor(R.color.color_ff232325));
            textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            showTipsPop.setContentView(textView);
        }
        int w = v.getMeasuredWidth();
        // The x offset centres the tip under v: a 200-wide text under an 80-wide view gives -100 +
        // 40 = -60.
        showTipsPop.showAsDropDown(v, -textView.getMeasuredWidth() / 2 + w / 2, 0);
        // Hides the tip on its own after three seconds if it is still showing.
        v.postDelayed(() -> {
            if (showTipsPop != null && showTipsPop.isShowing()) showTipsPop.dismiss();
        }, 3000L);
    }

    public void dismissStudentShareTips() {
        if (showTipsPop != null && showTipsPop.isShowing()) showTipsPop.dismiss();
    }

    /**
     * Drops the window and listener so that the next initPopupWindow builds fresh ones.
     */
    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) popupWindow.dismiss();
            popupWindow = null;
        }
        movePopupwindowTouchListener = null;
    }

    public void destroy() {
        // Only clears the static reference; the next getInstance builds a new object with none of
        // the old state.
        instance = null;
    }

    public interface CallBack {
        void stopShareScreen();
    }


    /**
     * Holds the result of bindService and is reset when the service disconnects or is unbound.
     */
    boolean isBind;
    private ServiceConnection stepServiceConnection;

    public void startShareScreen(Intent intent) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        Intent screenServiceIntent = new Intent(activity, ScreenService.class);
        // Fills the KEY extra that onNotify reads as the class for the notification's tap target.
        screenServiceIntent.putExtra(ScreenService.KEY, getClass().getName());
        stepServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((ScreenService.LocalBinder) service).onNotify(screenServiceIntent, activity);
                TKRoomManager.getInstance().startShareScreen(intent);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                isBind = false;
            }
        };
        // BIND_AUTO_CREATE creates ScreenService if needed; the notification and room sharing
        // start only once onServiceConnected runs.
        isBind = activity.bindService(screenServiceIntent, stepServiceConnection, Context.BIND_AUTO_CREATE);
    }
}
