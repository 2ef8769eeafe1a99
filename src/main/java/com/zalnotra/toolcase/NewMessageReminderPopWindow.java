/*
 * Shows a short-lived chat-message reminder popup above a target view. It closes after three
 * seconds, on a left swipe, or when dissmis is called. A single shared instance from getInstance
 * keeps the popup, its views and the timer across calls. showPopupWindow rebuilds the window when
 * the context changes, places it once the target is laid out, fills the role badge, nickname and
 * message text through initData, then sets up touch handling. A touch that barely moves counts as
 * a tap and asks the popClick callback to open the chat list, and every dismissal is reported to
 * the OnDisMissListener.
 */
package com.zalnotra.toolcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.room.RoomControler;
import com.zalnotra.tools.HttpTextView;
import com.zalnotra.ui.view.BasePopupWindow;
import com.zalnotra.ui.view.MyIm;
import com.velmeren.room.entity.RoomUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 新消息提醒
 */
public class NewMessageReminderPopWindow {

    private View contentView;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile NewMessageReminderPopWindow instance;
    private Context mContext;
    private BasePopupWindow newMessageReminderPop;
    private TextView tv_role, txt_msg_nickname;
    private LinearLayout new_msg_ll;
    private HttpTextView txt_ch_msg;
    private CountDownTimer countDownTimer;
    private popClick popClick;

    /**
     * Touch-down and touch-up coordinates, written by the touch listener and read together by
     * Action on release.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    public interface OnDisMissListener {
        void onDisMiss();
    }

    public OnDisMissListener onDisMissListener;

    public void setOnDisMissListener(OnDisMissListener onDisMissListener) {
        this.onDisMissListener = onDisMissListener;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static NewMessageReminderPopWindow getInstance() {
        if (instance == null) {
            synchronized (NewMessageReminderPopWindow.class) {
                if (instance == null) {
                    instance = new NewMessageReminderPopWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Throws if an instance already exists, so only getInstance creates the shared object.
     */
    private NewMessageReminderPopWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }

    }


    /**
     * Does nothing without a context, so the previous views stay in place. Otherwise it inflates
     * and scales the layout, wraps it in a BasePopupWindow with a background drawable, and caches
     * the child views that initData fills.
     */
    private void initWindow() {
        if (mContext == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(R.layout.new_message_reminder_pop, null);
        ScreenScale.scaleView(contentView, "NewMessageReminderPopWindow");
        newMessageReminderPop = new BasePopupWindow(mContext);
        newMessageReminderPop.setContentView(contentView);
        newMessageReminderPop.setBackgroundDrawable(new BitmapDrawable());
        newMessageReminderPop.setOutsideTouchable(false);

        new_msg_ll = contentView.findViewById(R.id.new_msg_ll);
        tv_role = contentView.findViewById(R.id.tv_role);
        txt_msg_nickname = contentView.findViewById(R.id.txt_msg_nickname);
        txt_ch_msg = contentView.findViewById(R.id.txt_ch_msg);
    }

    public void showPopupWindow(Context context, View targetView, RoomUser dstUser, JSONObject object) {
        // A different context means the old views were inflated for another screen, so the window
        // is rebuilt.
        boolean contextChanged = mContext != context;
        mContext = context;
        if (contentView == null || contextChanged) {
            initWindow();
        }

        // Measuring with unspecified specs gives the content's natural height before it is shown,
        // which the placement above the target needs.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        int popupHeight = contentView.getMeasuredHeight();

        // Posting waits until the target has been laid out. Nothing is shown if the target's
        // context is not a live Activity.
        targetView.post(() -> {
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            if (newMessageReminderPop == null || targetView.getContext() == null || !(targetView.getContext() instanceof Activity) || ((Activity) targetView.getContext()).isFinishing() || ((Activity) targetView.getContext()).isDestroyed()) {
                return;
            }
            // The y position is the target's top minus the popup height minus half the target's
            // width; for example, top 500, height 120 and width 80 give 340.
            newMessageReminderPop.showAtLocation(targetView, Gravity.NO_GRAVITY,
                    location[0],
                    location[1] - popupHeight - targetView.getWidth() / 2);
        });

        // Set on every show, so the listener that is current when the window closes is the one
        // notified.
        newMessageReminderPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDisMissListener != null) onDisMissListener.onDisMiss();
            }
        });
        initData(dstUser, object);
        initClick();
    }


    private void initClick() {
        // Returning true consumes the whole gesture, so ACTION_UP reaches this listener;
        // ACTION_CANCEL is classified the same way as a release.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        x1 = event.getX();
                        y1 = event.getY();

                        break;
                    case MotionEvent.ACTION_UP://抬起
                    case MotionEvent.ACTION_CANCEL: {
                        x2 = event.getX();
                        y2 = event.getY();
                        Action(x1, x2, y1, y2);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE://持续滑动
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Less than 10 px of travel counts as a tap and opens the chat list. Otherwise, mostly
     * vertical moves are ignored and leftward moves close the window. For example, down at
     * (100,20) and up at (40,25) travel about 60 px, and offsetX −60 outweighs offsetY 5, so the
     * window is dismissed.
     */
    private void Action(float X1, float X2, float Y1, float Y2) {
        float distance = (float) Math.sqrt((X2 - X1) * (X2 - X1) + (Y2 - Y1) * (Y2 - Y1));//滑动距离
        float offsetX = X2 - X1;
        float offsetY = Y2 - Y1;
        if (distance < 10) {//单击事件
            if (popClick != null) {
                popClick.showChatList();
            }
        } else {//是滑动
            if (Math.abs(offsetX) < Math.abs(offsetY)) {//上下滑动
                return;
            }
            if (offsetX > 0) {//右滑
            } else {//左滑
                dissmis();
            }
        }
    }

    /**
     * 显示新消息提示
     */
    private void initData(RoomUser user, JSONObject msg) {
        // Role 0 gets the teacher badge, role 1 the assistant badge, and any other role hides the
        // badge.
        if (user.getRole() == 0) {
            //老师
            tv_role.setText(R.string.teacher);
            tv_role.setBackgroundResource(R.drawable.bg_ff3997f8_7);
            tv_role.setVisibility(View.VISIBLE);
        } else if (user.getRole() == 1) {
            tv_role.setText(R.string.assistant);
            tv_role.setBackgroundResource(R.drawable.bg_28b819_7);
            tv_role.setVisibility(View.VISIBLE);
        } else {
            tv_role.setVisibility(View.GONE);
        }
        txt_msg_nickname.setText(user.getNickName());

        msg.optInt("type");
        String msgstr = msg.optString("msg");
        String msgSource = msg.optString("msgtype");
        // Image-only and red-envelope messages show only a bracketed label instead of their text.
        if ("onlyimg".equals(msgSource)) {
            txt_ch_msg.setText("【" + mContext.getString(R.string.image) + "】");
        } else if ("redenvelope".equals(msgSource)) {//红包消息
            txt_ch_msg.setText("【" + mContext.getString(R.string.red_packets) + "】");
        } else {
            String suggestion = msg.optString("suggestion");
            // A "block" suggestion replaces the text with the sensitive-word notice and also skips
            // the emoji and link pass below.
            if (!suggestion.isEmpty() && "block".equals(suggestion) && mContext != null) {
                txt_ch_msg.setText(mContext.getString(R.string.tk_block_sensitive_words));
            } else {
                txt_ch_msg.setText(msgstr);
            }
            if (!TextUtils.isEmpty(msgstr) && !"block".equals(suggestion)) {
                SpannableStringBuilder sbuilder = getFace(msgstr, txt_ch_msg);
                // For roles 2 and 98, links become clickable only when the room allows chat URLs;
                // all other roles always get setUrlText.
                if (user.getRole() == 2 || user.getRole() == 98) {
                    if (RoomControler.isAllowedSendChatUrl()) {
                        txt_ch_msg.setUrlText(sbuilder);
                    } else {
                        txt_ch_msg.setText(sbuilder);
                    }
                } else
                    txt_ch_msg.setUrlText(sbuilder);
            }
        }

        // Each shown message restarts the three-second auto-close.
        countDown3s();

    }

    /**
     * 设置表情
     *
     * @param sb
     */
    private SpannableStringBuilder getFace(String sb, TextView txt_eng_msg) {
        // Matches tokens such as "[em_12]" or "[m_3]". The brackets are stripped and ".png" is
        // appended, so "[em_12]" loads the asset "face/em_12.png".
        Pattern pattern = Pattern.compile("(\\[e*m_)\\d{1,2}(\\])");
        Matcher matcher = pattern.matcher(sb);
        SpannableStringBuilder builder = new SpannableStringBuilder(sb);
        while (matcher.find()) {
            String tempText = matcher.group();
            try {
                tempText = tempText.substring(1, tempText.length() - 1) + ".png";
                String filename = "face/" + tempText;
                Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets().open(filename));
                // Emoji are drawn as squares twice the text size, so 14 px text gives 28 px
                // images.
                int bitmapSize = (int) (txt_eng_msg.getTextSize() * 2);
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, true);
                MyIm mImageSpan = new MyIm(mContext, bitmap);
                // The span covers the whole token, so the image replaces the bracketed code; if
                // the asset cannot be loaded, the token stays as plain text.
                builder.setSpan(mImageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return builder;
    }


    /**
     * 三秒自动消失
     */
    private void countDown3s() {
        // Cancelling the old timer stops an earlier message's countdown from closing the window
        // too soon.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The tick interval equals the duration, so only onFinish does any work.
        countDownTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                newMessageReminderPop.dismiss();
            }
        }.start();

    }

    /**
     * 窗口消失
     */
    public void dissmis() {
        // Public close used by the left swipe and by callers; it also stops the pending countdown.
        if (newMessageReminderPop != null && newMessageReminderPop.isShowing())          //判断新消息弹窗是否显示
            newMessageReminderPop.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }

    }

    /**
     * Callback for a tap on the popup.
     */
    public interface popClick {
        void showChatList();
    }


    public void setPopClick(popClick popClick) {
        this.popClick = popClick;
    }


}
