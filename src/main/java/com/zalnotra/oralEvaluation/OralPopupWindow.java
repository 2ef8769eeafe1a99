/*
 * Runs the oral-evaluation dialog through one shared object: a popup with a "ready go" Lottie
 * animation, the text to read, a countdown and a microphone-permission panel, with button presses
 * and the timeout reported to an OralCallback. setActivity and setCallback come before
 * showPopupWindow, which builds the views lazily. setContent, setOrigTime and startCountTime act
 * on those views. setVisibility hides and reshows the window while keeping its state, countdown
 * and position. dismiss tears everything down, ends the countdown and clears isShow. The
 * countdown's finish reports timeout only while isShow is set, and then dismisses.
 */
package com.zalnotra.oralEvaluation;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.thirdpartysource.lottie.LottieAnimationView;
import com.zalnotra.R;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.PopupWindowTools;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.activity.BaseClassRoomActivity;
import com.zalnotra.utils.TKUserUtil;

public class OralPopupWindow implements View.OnClickListener {
    private static volatile OralPopupWindow instance = null;
    private View contentView;
    private PopupWindow popupWindow;
    private LottieAnimationView readyGO;
    private LinearLayout readyLl;
    private LinearLayout permissionLl;
    private TextView time;
    private TextView gotoPermit;
    private TextView content;
    private OralCallback callback;
    private Activity mActivity;
    /**
     * Only one countdown lives here at a time. startCountTime cancels the old one, and dismiss and
     * the dismiss listener finish and cancel it.
     */
    CountDownTimer cdTimer;
    /**
     * When either value is non-zero, setVisibility moves the reshown window by an amount derived
     * from this pair.
     */
    private int offsetX, offsetY;
    /**
     * Panel whose measured size the ready and permission overlays are made to match on pads.
     */
    LinearLayout tk_ll_content;
    /**
     * Set by showPopupWindow and cleared only by dismiss. It means the dialog is logically open
     * even while setVisibility(GONE) has hidden it. It decides whether VISIBLE reshows the dialog
     * and whether onFinish reports timeout.
     */
    private boolean isShow = false;
    /**
     * Anchor remembered so setVisibility(VISIBLE) can reshow without being given a view.
     */
    private View mRootView;
    private boolean isHaiping;
    /**
     * moveX, movieY and isHaiping hold the last position given to movePopupWindow. setVisibility
     * reapplies them on reshow.
     */
    private double moveX;
    private double movieY;
    /**
     * True only during the dismiss inside setVisibility(GONE). This lets the dismiss listener
     * leave the countdown running through a temporary hide.
     */
    private boolean hiding;

    private OralPopupWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static OralPopupWindow getInstance() {
        if (instance == null) {
            synchronized (OralPopupWindow.class) {
                if (instance == null) {
                    instance = new OralPopupWindow();
                }
            }
        }
        return instance;
    }

    public void setCallback(OralCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears the shared reference, so the next getInstance builds a new object. This object is not
     * dismissed and keeps its fields.
     */
    public void resetInstance() {
        instance = null;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    /**
     * On pads the resize is posted to the content view, so it runs after layout, when
     * tk_ll_content has a real width and height. Read earlier, both would still be 0.
     */
    public void showOrHidePermission(boolean show) {
        if (permissionLl != null) {
            permissionLl.setVisibility(show ? View.VISIBLE : View.GONE);
            if (Tools.isPad(mActivity)) {
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) permissionLl.getLayoutParams();
                        layoutParams.width = tk_ll_content.getWidth();
                        layoutParams.height = tk_ll_content.getHeight();
                        permissionLl.setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

    /**
     * Inflates the pad or phone layout, wires the redo, permission and submit buttons, and hooks
     * the animation's end. The window is 530 dp wide on pads and 390 dp on phones. Each call
     * re-inflates, so it runs only when contentView is null.
     */
    public void initPopupWindow() {
        if (Tools.isPad(mActivity)) {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.tk_layout_oral_pop, null);
        } else {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.tk_layout_oral_pop_phone, null);
        }
        contentView.findViewById(R.id.redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickRedo();
                }
            }
        });
        tk_ll_content = contentView.findViewById(R.id.tk_ll_content);
        readyGO = contentView.findViewById(R.id.ready_animation_view);
        readyLl = contentView.findViewById(R.id.ready_ll);
        permissionLl = contentView.findViewById(R.id.permisson_ll);
        gotoPermit = contentView.findViewById(R.id.gotopermit);
        gotoPermit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickPermission();
                }
            }
        });
        time = contentView.findViewById(R.id.time);
        readyGO.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The ready overlay goes first, then readygoEnd is called, then the permission
                // panel is shown if audio cannot be used. This is the same rule skipReadyGo
                // applies.
                readyLl.setVisibility(View.GONE);
                if (callback != null) {
                    callback.readygoEnd();
                }
                if (!BaseClassRoomActivity.oralAudioCanUse(mActivity)) {
                    permissionLl.setVisibility(View.VISIBLE);
                    if (Tools.isPad(mActivity)) {
                        content.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) permissionLl.getLayoutParams();
                                layoutParams.width = tk_ll_content.getWidth();
                                layoutParams.height = tk_ll_content.getHeight();
                                permissionLl.setLayoutParams(layoutParams);
                            }
                        });
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        contentView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickSubmit();
                }
                // dismiss clears isShow before it finishes the countdown, so a submit never also
                // reports timeout.
                dismiss();
            }
        });
        // The measured size set here is read later by setVisibility's offset arithmetic.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // After dismiss, popupWindow is null, so a rebuild gets a new window. A rebuild while the
        // window exists reuses it with the new content.
        if (null == popupWindow) {
            popupWindow = new PopupWindow(mActivity);
        }
        content = contentView.findViewById(R.id.oral_content);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        popupWindow.setContentView(contentView);
        if (Tools.isPad(mActivity)) {
            popupWindow.setWidth(KeyBoardUtil.dp2px(mActivity, 530));
        } else {
            popupWindow.setWidth(KeyBoardUtil.dp2px(mActivity, 390));
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        // Any dismissal other than a hide through setVisibility, including a system one, stops the
        // countdown so that it stops ticking.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // If the system closes the window without going through dismiss(), isShow is still
                // true. onFinish then reports timeout and runs dismiss.
                if (cdTimer != null && !hiding) {
                    cdTimer.onFinish();
                    cdTimer.cancel();
                }
            }
        });

    }

    /**
     * Sets the time label directly. The next countdown tick overwrites it.
     */
    public void setOrigTime(String time) {
        if (this.time != null) {
            this.time.setText(time);
        }
    }


    /**
     * Ends the ready phase at once and shows the permission panel under the same audio check as
     * the animation's end. Unlike that path, it does not call readygoEnd. It must run after the
     * views are built, because permissionLl is read without a null check.
     */
    public void skipReadyGo() {
        if (readyGO != null) {
            readyGO.cancelAnimation();
            readyGO.setVisibility(View.GONE);
            readyLl.setVisibility(View.GONE);
        }
        if (!BaseClassRoomActivity.oralAudioCanUse(mActivity)) {
            permissionLl.setVisibility(View.VISIBLE);
            if (Tools.isPad(mActivity)) {
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) permissionLl.getLayoutParams();
                        layoutParams.width = tk_ll_content.getWidth();
                        layoutParams.height = tk_ll_content.getHeight();
                        permissionLl.setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * GONE dismisses with hiding set, so the countdown, isShow and the window object survive, and
     * then turns touch off. VISIBLE reshows at mRootView only while isShow is set, reapplies any
     * stored position, and turns touch back on. Any other value only calls update. After
     * dismiss(), popupWindow is null and nothing happens.
     */
    public void setVisibility(int visibility) {
        if (popupWindow != null) {
            if (visibility == View.GONE) {
                hiding = true;
                popupWindow.dismiss();
                hiding = false;
                popupWindow.setTouchable(false);
            } else if (visibility == View.VISIBLE) {
                if (null != mRootView && isShow) {
                    showPopupWindow(mRootView);
                    if (moveX != 0 || movieY != 0) {
                        // The stored position is reapplied as movePopupWindow was given it.
                        PopupWindowTools.movePopupWindow(popupWindow, mRootView, moveX, movieY, isHaiping);
                    }
                    if (offsetX != 0 || offsetY != 0) {
                        // The argument is offsetX minus the left edge of a centred window,
                        // (screenWidth - width) / 2, using integer division. For example, with a
                        // 1920 screen and width 1060 the edge is 430, so offsetX 500 passes 70.
                        // The height is handled the same way.
                        PopupWindowTools.movePopupWindow(popupWindow, offsetX - (ScreenScale.getScreenWidth() - popupWindow.getContentView().getMeasuredWidth()) / 2, offsetY - (ScreenScale.getScreenHeight() - popupWindow.getContentView().getMeasuredHeight()) / 2);
                    }
                }
                popupWindow.setTouchable(true);
            }
            // Makes the window apply its changed touchable state.
            popupWindow.update();
        }
    }

    /**
     * On pads, the ready overlay is resized after layout to cover the content panel. This is the
     * same posted resize used for the permission panel.
     */
    public void setContent(String s) {
        if (null != content) {
            content.setText(s);
        }

        if (null != content && Tools.isPad(mActivity)) {
            content.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) readyLl.getLayoutParams();
                    layoutParams.width = tk_ll_content.getWidth();
                    layoutParams.height = tk_ll_content.getHeight();
                    readyLl.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * The anchor and isShow are recorded before anything else, so a later setVisibility(VISIBLE)
     * can reshow even if this call shows nothing. Views are built only when contentView is null,
     * on first use or after dismiss. A hide and reshow therefore keeps the same text, time label
     * and overlays.
     */
    public void showPopupWindow(View view) {
        mRootView = view;
        isShow = true;
        if (contentView == null) {
            initPopupWindow();
        }
        // A second show while visible is ignored rather than stacking another showAtLocation.
        if (popupWindow.isShowing()) {
            return;
        }
        // Shows only if the anchor's activity is alive and has a window. Otherwise isShow stays
        // true but nothing appears.
        if (view.getRootView() != null
                && view.getContext() != null
                && view.getContext() instanceof Activity
                && !((Activity) view.getContext()).isFinishing()
                && !((Activity) view.getContext()).isDestroyed()
                && ((Activity) view.getContext()).getWindow() != null) {
            popupWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * isShow is cleared before onFinish, so finishing the countdown here reports no timeout. The
     * callback, activity, root view and stored position survive. The next show builds new views.
     */
    public void dismiss() {
        isShow = false;
        if (cdTimer != null) {
            cdTimer.onFinish();
            cdTimer.cancel();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        contentView = null;
        popupWindow = null;
    }

    @Override
    public void onClick(View view) {
        if (TKUserUtil.mySelf_isPlayback()) {
            return;
        }
    }


    /**
     * The position is stored first, so setVisibility can reapply it after a hide.
     */
    public void movePopupWindow(View view, double moveX, double movieY, boolean isHaiping) {
        mRootView = view;
        this.moveX = moveX;
        this.movieY = movieY;
        this.isHaiping = isHaiping;
        PopupWindowTools.movePopupWindow(popupWindow, view, moveX, movieY, isHaiping);
    }


    /**
     * The value passed as Second is the total time in milliseconds, because CountDownTimer takes
     * milliseconds. Ticks come every 1000 ms.
     */
    public void startCountTime(long Second) {
        if (cdTimer != null) {
            // Cancelling the old timer keeps a restart from leaving two countdowns updating the
            // same label.
            cdTimer.cancel();
        }
        cdTimer = new CountDownTimer(Second, 1000) {//第一个参数规定了计时的时间，第二个参数规定了计时的间隔
            @Override
            public void onTick(long millisUntilFinished) {
                if (time != null) {
                    // Integer division truncates, so 2500 ms left shows "2s".
                    time.setText(millisUntilFinished / 1000 + "s");
                }
                // Once under one second remains, the countdown ends here rather than waiting for
                // the timer's own finish.
                if (millisUntilFinished / 1000 == 0) {
                    // When a callback is set, onFinish dismisses, and dismiss cancels this timer,
                    // so the timer's own onFinish does not follow. Without a callback, nothing
                    // happens and the timer runs on.
                    cdTimer.onFinish();
                }
            }

            // The end of the countdown, from the last tick or from the timer when no tick came in
            // its last second: timeout fires while the window is still shown. The dialog is
            // dismissed only when a callback is set. dismiss() clears isShow before it calls this.
            @Override
            public void onFinish() {
                if (isShow && callback != null) {
                    callback.timeout();
                    // dismiss calls onFinish again, but isShow is false by then, so timeout is not
                    // reported twice.
                    dismiss();
                }
            }
        };
        cdTimer.start();
    }


    /**
     * Receives the dialog's events. clickSubmit and timeout are each followed by dismissal.
     * readygoEnd comes only when the animation ends, not from skipReadyGo.
     */
    public interface OralCallback {
        void clickRedo();

        void readygoEnd();

        void clickPermission();

        void clickSubmit();

        void timeout();
    }
}
