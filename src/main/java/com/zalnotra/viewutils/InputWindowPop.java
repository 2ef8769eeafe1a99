package com.zalnotra.viewutils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.entity.ChatData;
import com.zalnotra.tools.KeyBoardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat input window at the bottom of the room: a text field, a send button (the line goes to
 * everyone in the room) and, where the room allows pictures, a picture button.
 */
public class InputWindowPop {
    private final Activity activity;
    private final List<ChatData> chatList;
    private final int type;
    private boolean isVLive;
    private PopupWindow inputWindow;
    private EditText editText;

    /** The picture button of the input window was tapped (type: what to pick). */
    public interface InputSelectImageListener {
        void photoClickListener(int type);
    }

    public InputWindowPop(Activity activity, List<ChatData> chatList, int type) {
        this.activity = activity;
        this.chatList = chatList;
        this.type = type;
    }

    public void setVLiveType(boolean isVLive) {
        this.isVLive = isVLive;
    }

    /**
     * Opens the window, width wide, at the bottom of parent; checkBox (the chat switch) is checked
     * while it is open. isShowImage shows the picture button, which tells listener with type.
     */
    public void showInputPopupWindow(int width, int height, View parent, final CheckBox checkBox, final int imageType, boolean isShowImage, final InputSelectImageListener listener) {
        // Built once and reused: width, height and the checkBox unchecked on dismiss all come from
        // the first call.
        if (inputWindow == null) {
            View content = LayoutInflater.from(activity).inflate(R.layout.tk_popup_vlive_input, null, false);
            editText = content.findViewById(R.id.et_chat_input);
            content.findViewById(R.id.tv_chat_send).setOnClickListener(v -> send());
            // Focusable (last argument) so the field can take the keyboard; a height of 0 or less
            // means wrap content.
            inputWindow = new PopupWindow(content, width, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Closing the window by any path, such as sending, a tap outside or back, unchecks the
            // switch.
            inputWindow.setOnDismissListener(() -> {
                if (checkBox != null) checkBox.setChecked(false);
            });
        }
        // The picture button is set on every call, so isShowImage, imageType and listener follow
        // the latest call.
        View image = inputWindow.getContentView().findViewById(R.id.iv_chat_image);
        image.setVisibility(isShowImage ? View.VISIBLE : View.GONE);
        image.setOnClickListener(v -> {
            if (listener != null) listener.photoClickListener(imageType);
        });
        // Checked before showing, so the switch matches the open window.
        if (checkBox != null) checkBox.setChecked(true);
        inputWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        editText.requestFocus();
    }

    /** Sends the typed line to everyone; an empty line is not sent. */
    private void send() {
        String text = editText.getText().toString().trim();
        // Trimmed first, so a line of only spaces counts as empty and is not sent.
        if (TextUtils.isEmpty(text)) return;
        Map<String, Object> ext = new HashMap<>();
        // The type given at construction goes with every line.
        ext.put("type", type);
        ext.put("msgtype", "txt");
        TKRoomManager.getInstance().sendMessage(text, RoomPubMsgToIdUtil.getInstance().getToAll(), ext);
        // Cleared, so the next opening starts empty.
        editText.setText("");
        dismissInputPopupWindow();
    }

    /** Hides the keyboard of the input window. */
    public void dismissPopupWindow() {
        if (editText != null) KeyBoardUtil.hideKeyBoard(activity, editText);
    }

    /** Closes the input window. */
    public void dismissInputPopupWindow() {
        // The keyboard is hidden first, then the window; if it was never opened or is already
        // closed, only the keyboard step runs.
        dismissPopupWindow();
        if (inputWindow != null && inputWindow.isShowing()) inputWindow.dismiss();
    }
}
