/*
 * Wires a room screen's chat views to ChatManager: the constructor attaches the line adapter, the
 * target picker and the send button, and registers this holder as ChatManager's listener. Chat
 * lines live in the static RoomSession.chatList, which the inner adapter reads on every draw, so
 * onGetMsgSuccess only has to redraw. onPrivateChat appends a line itself and then asks
 * ChatManager to report the list result. onRoomJoin rebuilds the targets before asking for the
 * history.
 */
package com.zalnotra.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.adapter.ChatUserListAdapter;
import com.zalnotra.entity.ChatData;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.ChatManager;
import com.zalnotra.utils.DisableChatUtil;
import com.zalnotra.utils.TKUserUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of a room screen: the chat list (RoomSession.chatList, which ChatManager fills), the chat
 * targets (everyone, then the users in the room; another user makes the chat private) and the
 * input. Nobody sends while everyone is muted (DisableChatUtil.isAllDisChatNew) or while on the
 * blacklist (own property "inblacklist").
 */
public class RoomChatHolder implements ChatManager.OnChatManagerOperateListener {
    private final Activity activity;
    public final ListView lv_chat_list;
    public final EditText tv_input;
    /**
     * Once refreshUsers has run, position 0 is the all-users entry; the pick listener indexes this
     * list directly by adapter position.
     */
    private final List<RoomUser> users = new ArrayList<>();
    private final ChatUserListAdapter targets;
    /**
     * Holds no lines of its own: the count and rows come straight from the static chat list, so
     * the list view must be notified whenever that list changes.
     */
    private final BaseAdapter lines = new BaseAdapter() {
        @Override
        public int getCount() {
            return RoomSession.chatList.size();
        }

        @Override
        public Object getItem(int i) {
            return RoomSession.chatList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View row, ViewGroup parent) {
            // Reuses a recycled row when given; the cast requires tk_item_chat's root to be a
            // TextView.
            TextView t = (TextView) (row != null ? row : activity.getLayoutInflater().inflate(R.layout.tk_item_chat, parent, false));
            ChatData c = RoomSession.chatList.get(i);
            // System messages get no prefix; others show the nickname, then " > " and the
            // recipient name for type 1 lines, then ": ", e.g. "nick > toName: hi".
            String who = c.isStystemMsg() ? "" : c.getUser().getNickName() + (c.getType() == 1 ? " > " + c.getToName() : "") + ": ";
            // Picture-only lines show the image value as text, not as a picture.
            t.setText(who + ("onlyimg".equals(c.getMsgtype()) ? c.getImage() : c.getMessage()));
            return t;
        }
    };

    public RoomChatHolder(Activity activity) {
        this.activity = activity;
        lv_chat_list = activity.findViewById(R.id.lv_chat_list);
        tv_input = activity.findViewById(R.id.tv_input);
        lv_chat_list.setAdapter(lines);
        targets = new ChatUserListAdapter(activity, users, R.layout.tk_item_chat_user);
        // Acts only when the row's tv_touser view is selected.
        targets.mListener = (adapter, v, position) -> {
            if (v.findViewById(R.id.tv_touser).isSelected()) pick(users.get(position));
        };
        RecyclerView rv = activity.findViewById(R.id.rv_chat_users);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(targets);
        activity.findViewById(R.id.tk_chat_send).setOnClickListener(v -> send());
        ChatManager.getInstance().setListener(this);
    }

    /** The room is joined: the targets are known and the history (when the room keeps it) loads. */
    public void onRoomJoin() {
        refreshUsers();
        ChatManager.getInstance().getChatList(true);
    }

    public void refreshUsers() {
        users.clear();
        RoomUser all = new RoomUser();
        // The all-users target is an otherwise empty RoomUser whose peer id is the to-all id.
        all.setPeerId(RoomPubMsgToIdUtil.getInstance().getToAll());
        users.add(all);
        users.addAll(RoomSession.memberList);
        targets.notifyDataSetChanged();
    }

    private void pick(RoomUser user) {
        ChatManager.getInstance().setChatUser(user);
        // Private mode is derived from ChatManager's own to-all check, so setChatUser has to run
        // first for that check to see the new target.
        ChatManager.getInstance().setIsPrivateChat(!ChatManager.getInstance().isToAll());
        targets.notifyDataSetChanged();
    }

    /** A chat line sent to this user: into the list (unread while the list is not shown). */
    public void onMessageReceived(RoomUser user, JSONObject message) {
        ChatData chat = ChatManager.getInstance().getChatData(user, message.optString("toID"), message);
        ChatManager.getInstance().handleChatData(activity, user, chat, message, message.optLong("ts"));
        // Only lines from other users that arrive while the list is off screen are cached as
        // unread.
        if (!user.getPeerId().equals(TKUserUtil.mySelf().getPeerId()) && !lv_chat_list.isShown()) {
            RoomSession.chatDataCache.add(chat);
        }
    }

    /** Everyone muted (EveryoneBanChat published) or not; teachers and assistants are not. */
    public void onBanChat(boolean banned) {
        // The static flag stays false for a teacher or assistant even while everyone is banned,
        // and the hint follows the stored flag.
        DisableChatUtil.isAllDisChatNew = banned && !TKUserUtil.mySelf_isTeacher() && !TKUserUtil.mySelf_isAssistant();
        tv_input.setHint(DisableChatUtil.isAllDisChatNew ? R.string.tk_chat_all_muted : R.string.tk_chat_hint);
    }

    private void send() {
        String text = tv_input.getText().toString().trim();
        // The mute checks run before the empty check, so a muted user gets the toast even with an
        // empty field.
        if (DisableChatUtil.isAllDisChatNew || Tools.isTure(TKUserUtil.mySelf().getProperties().get("inblacklist"))) {
            TKToast.showToast(activity, R.string.tk_chat_forbidden);
        } else if (!text.isEmpty()) {
            ChatManager.getInstance().sendTextMessage(text);
            tv_input.setText("");
        }
    }

    @Override
    public void onGetMsgSuccess() {
        lines.notifyDataSetChanged();
    }

    @Override
    public void onPrivateChat(ChatData chatData) {
        RoomSession.chatList.add(chatData);
        ChatManager.getInstance().setChatListResult();
    }
}
