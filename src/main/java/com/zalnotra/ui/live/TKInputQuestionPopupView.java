/*
 * Shows a bottom-anchored popup for typing a question, with a send button and a keyboard toggle.
 * Each showBoardPopupWindow call builds a fresh PopupWindow. It restores the draft saved in
 * edt_input_content when the previous popup closed, and renders [em_N] codes as face images from
 * the "face" asset folder. Sending trims the text, rejects empty input with a toast, clears the
 * draft, passes the text to the listener given to that call and dismisses the popup. Every edit
 * reports the trimmed text through textChange on the same listener.
 */
package com.zalnotra.ui.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.custom.SoftKeyBoardListenerWb;
import com.classroomsdk.interfaces.OnSendClickListener;
import com.classroomsdk.tools.ScreenScale;
import com.classroomsdk.utils.KeyBoardUtil;
import com.zalnotra.R;
import com.zalnotra.tools.TKToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TKInputQuestionPopupView {
    public PopupWindow chat_input_popup;
    private EditText edt_input_small_window;
    private String edt_input_content = "";
    private List<String> staticFacesList;
    /**
     * When true, a send tap does nothing, so the text stays in the field.
     */
    private boolean is_forbid_chat = false;
    private Activity activity;

    private View smallContentView;

    /**
     * The send and text-change handlers use the listener passed to showBoardPopupWindow, not this
     * field.
     */
    public OnSendClickListener onSendClickListener;

    public TKInputQuestionPopupView(Activity activity) {
        this.activity = activity;
        initStaticFaces();
    }

    private void initStaticFaces() {
        try {
            // The list is created before the assets are read, so a failed read leaves it empty
            // rather than null.
            staticFacesList = new ArrayList<>();
            staticFacesList.clear();
            String[] faces = activity.getAssets().list("face");
            for (int i = 0; i < faces.length; i++) {
                staticFacesList.add(faces[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据表情分割文字
     */
    private SpannableStringBuilder getFaceMixed(String string) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
        // Matches "[em_" plus exactly one digit plus "]", for example "[em_3]"; "[em_12]" is not
        // matched.
        Pattern pattern = Pattern.compile("(\\[em_)\\d{1}(\\])");
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            String key = matcher.group();
            try {
                // Strips the brackets, so "[em_3]" loads "face/em_3.png"; if that asset fails to
                // open, the exception is printed and the code stays as plain text.
                String str = key.substring(1, key.length() - 1) + ".png";
                Bitmap bitmap = BitmapFactory.decodeStream(activity.getAssets().open("face/" + str));
                Drawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, 50, 50);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // Exclusive bounds keep text typed at either edge out of the image span.
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }

    public void dismissInputPopupWindow() {
        if (chat_input_popup != null) {
            chat_input_popup.dismiss();
        }
    }

    public void showBoardPopupWindow(final View view, boolean is_show_board, final OnSendClickListener onSendClickListener) {
        // A previous popup that is still showing is dismissed first, which fires its dismiss
        // listener and saves its text as the draft.
        if (chat_input_popup != null) {
            if (chat_input_popup.isShowing()) {
                chat_input_popup.dismiss();
                chat_input_popup = null;
            }
        }
        smallContentView = LayoutInflater.from(activity).inflate(R.layout.tk_layout_edit_input_question, null);
        ScreenScale.scaleView(smallContentView, "showBoardPopupWindow");

        chat_input_popup = new PopupWindow(activity);
        chat_input_popup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        chat_input_popup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        chat_input_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView txtSend = smallContentView.findViewById(R.id.txt_send);
        final ImageView iv_broad = smallContentView.findViewById(R.id.iv_broad);
        edt_input_small_window = smallContentView.findViewById(R.id.edt_input_chat);
        edt_input_small_window.setFocusable(true);
        edt_input_small_window.setFocusableInTouchMode(true);
        edt_input_small_window.setCursorVisible(true);
        edt_input_small_window.requestFocus();
        iv_broad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_input_small_window.setFocusableInTouchMode(true);
                iv_broad.setVisibility(View.GONE);
                KeyBoardUtil.showKeyBoard(activity, edt_input_small_window);
            }
        });
        txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_forbid_chat) {
                    return;
                }
                // Trimming first means whitespace-only input also gets the empty-question toast.
                String msg_content = edt_input_small_window.getText().toString().trim();
                if (TextUtils.isEmpty(msg_content)) {
                    TKToast.showToast(activity.getApplicationContext(), activity.getString(R.string.enter_your_question));
                    return;
                }
                // The field and draft are cleared before dismissing, so the dismiss listener saves
                // an empty draft after a send.
                edt_input_small_window.setText("");
                edt_input_content = "";
                if (onSendClickListener != null) {
                    onSendClickListener.ShowText(msg_content);
                }
                chat_input_popup.dismiss();
            }
        });
        // Restores the saved draft with face images and puts the cursor at its end.
        edt_input_small_window.setText(getFaceMixed(edt_input_content));
        edt_input_small_window.setSelection(edt_input_small_window.getText().length());
        chat_input_popup.setContentView(smallContentView);
        chat_input_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        chat_input_popup.setBackgroundDrawable(new ColorDrawable(0));
        chat_input_popup.setFocusable(true);
        chat_input_popup.setOutsideTouchable(false);
        chat_input_popup.setTouchable(true);
        // If the activity is finishing, the popup is built but never shown.
        if (!activity.isFinishing()){
            chat_input_popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        chat_input_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Saves the current text, so the next popup opens with it.
                edt_input_content = edt_input_small_window.getText().toString();
                //如果软键盘是显示转态，就设置到隐藏
                if (SoftKeyBoardListenerWb.isSoftShowing(activity)) {
                    KeyBoardUtil.hideKeyBoard(activity, edt_input_small_window);
                }
            }
        });

        // Without the board, the field cannot take focus and the keyboard icon is shown; tapping
        // that icon (see its listener above) restores touch focus, hides the icon and opens the
        // keyboard.
        if (!is_show_board) {
            edt_input_small_window.setFocusable(false);
            iv_broad.setVisibility(View.VISIBLE);
            KeyBoardUtil.hideKeyBoard(activity, edt_input_small_window);
        } else {
            KeyBoardUtil.showKeyBoard(activity, edt_input_small_window);
        }

        // Added after the draft is restored, so restoring the text does not fire textChange.
        edt_input_small_window.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (onSendClickListener != null) {
                    String content = edt_input_small_window.getText().toString().trim();
                    onSendClickListener.textChange(content);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
