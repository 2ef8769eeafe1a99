package com.zalnotra.ui.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.room.RoomSession;

/**
 * The live room's side column: the room chat list (IM) and the chat input. When the column is
 * hidden only the new-message icon stays, with the count of lines received since (unread).
 */
public class TKLiveChatQAContainer extends LinearLayout {
    private final ImageView iv_message;
    private final TextView tv_unread;
    private View imView, chatView;

    public TKLiveChatQAContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        iv_message = new ImageView(context);
        iv_message.setImageResource(R.drawable.icon_new_message);
        iv_message.setVisibility(GONE);
        tv_unread = new TextView(context);
        tv_unread.setVisibility(GONE);
        // The icon and count are added first; setImView and setChatView insert their views above
        // them.
        addView(iv_message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tv_unread, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Moves the chat list into this column, on top. */
    public void setImView(View im) {
        imView = move(im, 0);
    }

    /** Moves the chat view (the input) into this column, under the list. */
    public void setChatView(View chat) {
        // Goes right after the list, or first when no list is set. Call setImView first to keep
        // the list on top.
        chatView = move(chat, imView == null ? 0 : indexOfChild(imView) + 1);
    }

    private View move(View v, int index) {
        // Already in this column: left in place, with its index and layout params unchanged.
        if (v.getParent() == this) return v;
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        // Height 0 with weight 1: the list and the input share the column's leftover height
        // equally.
        addView(v, index, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return v;
    }

    public View getIv_message() {
        return iv_message;
    }

    /** Hidden: only the new-message icon shows. Shown again: the lines are read. */
    public void onHideView(boolean hide) {
        if (imView != null) imView.setVisibility(hide ? GONE : VISIBLE);
        if (chatView != null) chatView.setVisibility(hide ? GONE : VISIBLE);
        iv_message.setVisibility(hide ? VISIBLE : GONE);
        if (!hide) {
            RoomSession.chatDataCache.clear();
            setNoReadChatMessage(0);
        }
    }

    public void setNoReadChatMessage(int count) {
        tv_unread.setText(String.valueOf(count));
        // A count of zero or less hides the count.
        tv_unread.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
