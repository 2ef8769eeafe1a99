package com.zalnotra.ui.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The live room's side column: the room chat (and the Q&A below it). */
public class TKLiveChatQAContainer extends LinearLayout {
    public TKLiveChatQAContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Moves the chat view into this column. */
    public void setChatView(View chat) {
        if (chat.getParent() == this) return;
        if (chat.getParent() instanceof ViewGroup) ((ViewGroup) chat.getParent()).removeView(chat);
        addView(chat, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }
}
