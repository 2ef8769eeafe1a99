/*
 * Shows one shared floating window that plays a Lottie animation, centred horizontally near the
 * bottom of a given root view and draggable through MovePopupwindowTouchListener. setActivity must
 * supply the context before the first show, because showPopupWindow builds the window lazily
 * through initPopupWindow. Drag offsets arrive through onMove and, together with isShow, let
 * setVisibility hide the window and later show it again where it was dragged. Each time the window
 * is dismissed, whether by dismiss or by hiding it, ToolsPopupWindow is told to reset its timer
 * tool.
 */
package com.zalnotra.toolcase.answer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.classroomsdk.thirdpartysource.lottie.LottieAnimationView;
import com.zalnotra.R;
import com.zalnotra.interfaces.ShowingPopupWindowInterface;
import com.zalnotra.toolcase.TimerPopupWindw;
import com.zalnotra.toolcase.toolsmenu.SmallToolsType;
import com.zalnotra.toolcase.toolsmenu.ToolsPopupWindow;
import com.zalnotra.tools.MovePopupwindowTouchListener;
import com.zalnotra.tools.PopupWindowTools;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.utils.TabletDeviceUtil;

/**
 * 描述：开始答题popwindow
 */
public class StartReadingPopupWindow implements View.OnClickListener, MovePopupwindowTouchListener.onMoveListener {

    private RelativeLayout contentView;
    private View mRootView;
    private PopupWindow startReadingPopupWindow;
    private Context mContext;
    private LottieAnimationView tk_animal_view;
    /**
     * Set true by showPopupWindow and false only by dismiss, so hiding through
     * setVisibility(View.GONE) keeps it true and a later View.VISIBLE shows the window again.
     */
    private boolean isShow = false;
    private MovePopupwindowTouchListener movePopupwindowTouchListener;
    private ShowingPopupWindowInterface showingPopupWindowInterface;

    private static volatile StartReadingPopupWindow instance;

    /**
     * Last drag offsets reported by the touch listener through onMove; setVisibility applies them
     * again when it re-shows the window.
     */
    private int offsetX, offsetY;
    /**
     * Stored by movePopupWindow; setVisibility passes them back in only when either is non-zero.
     */
    private double moveX, movieY;
    private boolean isHaiping;


    /**
     * Throws if the shared instance already exists, so a second object cannot be built while one
     * is set.
     */
    private StartReadingPopupWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * Double-checked creation: the volatile field publishes the finished object, and the second
     * null check inside the lock stops two threads from both constructing.
     */
    public static StartReadingPopupWindow getInstance() {
        if (instance == null) {
            synchronized (TimerPopupWindw.class) {
                if (instance == null) {
                    instance = new StartReadingPopupWindow();
                }
            }
        }
        return instance;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Only the static reference is cleared; this object and any window it shows stay as they are,
     * and the next getInstance builds a new object with empty state.
     */
    public void resetInstance() {
        instance = null;
    }


    public void setActivity(Context context) {
        mContext = context;
    }


    /**
     * Width is a quarter of the screen width, and height is 13% of the screen height on tablets or
     * 20% otherwise. For example, a 1920x1080 tablet gives 480x140 (1080*0.13 = 140.4, truncated).
     */
    public void initPopupWindow() {
        contentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.tk_layout_tools_start_reading, null);
        tk_animal_view = contentView.findViewById(R.id.tk_animal_view);

        contentView.measure(0, 0);
        int w = ScreenScale.getScreenWidth();
        int h;
        if (TabletDeviceUtil.isTabletDevice(mContext)) {
            h = (int) (ScreenScale.getScreenHeight() * 0.13);
        } else {
            h = (int) (ScreenScale.getScreenHeight() * 0.2);
        }

        // The window is made only once, so its size is fixed by the first call; later calls only
        // swap in the newly inflated content.
        if (startReadingPopupWindow == null) {
            startReadingPopupWindow = new PopupWindow((int) (w / 4), h);
        }
        startReadingPopupWindow.setContentView(contentView);
        startReadingPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        startReadingPopupWindow.setOutsideTouchable(false);
        startReadingPopupWindow.setTouchable(true);
        contentView.setTag(6);

        // The drag listener is bound to the first window and reused for every later content view.
        if (movePopupwindowTouchListener == null) {
            movePopupwindowTouchListener = new MovePopupwindowTouchListener(startReadingPopupWindow, mContext);
            movePopupwindowTouchListener.setOnMoveListener(StartReadingPopupWindow.this);
        }

        contentView.setOnTouchListener(movePopupwindowTouchListener);

        // Runs on every dismissal, including the one done by setVisibility(View.GONE).
        startReadingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ToolsPopupWindow.getInstance().setSmallToolReset(SmallToolsType.timer);
            }
        });
    }

    /**
     * GONE dismisses the window and disables touch but leaves isShow set. VISIBLE re-shows it only
     * if it was shown and not dismissed since, then re-applies stored offsets. Other values only
     * call update.
     */
    public void setVisibility(int visibility) {
        if (startReadingPopupWindow != null) {
            if (visibility == View.GONE) {
                startReadingPopupWindow.dismiss();
                startReadingPopupWindow.setTouchable(false);
            } else if (visibility == View.VISIBLE) {
                if (contentView != null && isShow) {
                    showPopupWindow(mRootView);
                    if (moveX != 0 || movieY != 0) {
                        movePopupWindow(mRootView, moveX, movieY, isHaiping);
                    }
                    if (offsetX != 0 || offsetY != 0) {
                        PopupWindowTools.movePopupWindow(startReadingPopupWindow, offsetX, offsetY);
                    }
                }
                startReadingPopupWindow.setTouchable(true);
            }
            startReadingPopupWindow.update();
        }
    }


    //展示
    public void showPopupWindow(View rootview) {

        //屏幕foreground状态判断
        if (rootview.getContext() == null
                || ((Activity) rootview.getContext()).isFinishing()
                || ((Activity) rootview.getContext()).isDestroyed()
                || ((Activity) rootview.getContext()).getWindow() == null) {
            // The context is cast to Activity, so rootview must belong to an Activity; nothing is
            // shown or recorded if that activity is finishing, destroyed or has no window.
            return;
        }

        isShow = true;
        mRootView = rootview;
        // The first show builds the window; later shows only restore the touch flag that hiding
        // cleared.
        if (contentView == null) {
            initPopupWindow();
        } else {
            startReadingPopupWindow.setTouchable(true);
        }

        //播放动画
        tk_animal_view.playAnimation();
        movePopupwindowTouchListener.setView(rootview.getRootView());

        // The listener is told, with id 6, only when the window is not yet showing.
        if (!startReadingPopupWindow.isShowing()) {
            if (showingPopupWindowInterface != null) {
                showingPopupWindowInterface.popupWindowShowing(6);
            }

            final int[] a = new int[2];
            rootview.getRootView().getLocationOnScreen(a);
            int locationX = a[0];
            int locationY = a[1];

            final int parentW = rootview.getRootView().getMeasuredWidth();
            final int parentH = rootview.getRootView().getMeasuredHeight();
            final int x = parentW - startReadingPopupWindow.getWidth();
            final int y = parentH - startReadingPopupWindow.getHeight();

            // Centres horizontally and leaves 100 px below the window. For example, a 1920x1080
            // parent at (0,0) and a 480x140 window give x = 1440/2 = 720 and y = 940 - 100 = 840,
            // so the bottom edge sits at 980.
            startReadingPopupWindow.showAtLocation(rootview, Gravity.NO_GRAVITY,
                    locationX + ((int) (x / 2)), locationY + (y - 100));
        }
    }

    public PopupWindow getPopupWindow() {
        return startReadingPopupWindow;
    }

    /**
     * Clearing isShow stops a later setVisibility(View.VISIBLE) from showing the window again.
     */
    public void dismiss() {
        isShow = false;
        if (startReadingPopupWindow != null && startReadingPopupWindow.isShowing()) {
            startReadingPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }

    }


    //移动
    @Override
    public void onMove(int offX, int offY) {
        offsetX = offX;
        offsetY = offY;
    }


    public boolean isShowing() {
        if (startReadingPopupWindow != null && startReadingPopupWindow.isShowing()) {
            return true;
        }
        return false;
    }


    /**
     * Only records the view and values; the window itself is not moved here.
     */
    public void movePopupWindow(View rootview, double offsetX, double offsetY, boolean isHaiping) {
        mRootView = rootview;
        moveX = offsetX;
        movieY = offsetY;
        this.isHaiping = isHaiping;
    }

    public void setShowingPopupWindowInterface(ShowingPopupWindowInterface showingPopupWindowInterface) {
        this.showingPopupWindowInterface = showingPopupWindowInterface;
    }

}
