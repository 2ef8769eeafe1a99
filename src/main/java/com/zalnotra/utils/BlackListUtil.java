package com.zalnotra.utils;

import android.content.Context;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.tools.Tools;
import com.zalnotra.viewutils.InputWindowPop;

/** Whether I am on the room's chat blacklist (my user property "inblacklist"): I may then not chat. */
public class BlackListUtil {
    /**
     * Static, so it is shared by all screens; it is false until set.
     */
    public static boolean ISBLACKLISTT;

    /** Reads my blacklist state from my properties, as the room told them when I joined. */
    public static void getMeCatchBlackState(Context context) {
        // Overwrites whatever setBlackList set last.
        ISBLACKLISTT = Tools.isTure(TKUserUtil.mySelf().getProperties().get("inblacklist"));
    }

    /** I was put on (or taken off) the blacklist: the chat bar says so and an open input window closes. */
    public static void setBlackList(Context context, boolean inBlackList, TextView input, InputWindowPop inputWindowPop) {
        ISBLACKLISTT = inBlackList;
        if (inBlackList) {
            input.setText(context.getString(R.string.tk_vlive_chat_unable_speak));
            if (inputWindowPop != null) inputWindowPop.dismissInputPopupWindow();
        } else if (!DisableChatUtil.isAllDisChatNew) {
            input.setText(context.getString(R.string.tk_vlive_chat_tips));
        }
    }
}
