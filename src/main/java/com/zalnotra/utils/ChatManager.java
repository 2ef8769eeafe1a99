/*
 * Keeps the room's chat state in one process-wide instance. It loads history from the server or
 * trims the shared RoomSession.chatList, turns live and historical messages into ChatData entries
 * in that list, and sends text and image messages through TKRoomManager. Every path that adds to
 * the list ends in setChatListResult, which caps the list's size and calls the listener's
 * onGetMsgSuccess, so the UI hears of each change. isPrivateChat and chatUser must be set before a
 * send, because together they pick the target. A group member's traffic goes to a "__group:" id
 * built from the group id.
 */
package com.zalnotra.utils;

import android.content.Context;
import android.text.TextUtils;

import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.classroomsdk.thirdpartysource.lang3.StringUtils;
import com.zalnotra.R;
import com.zalnotra.entity.ChatData;
import com.zalnotra.entity.ChatUserBean;
import com.zalnotra.entity.GetHistoryMsgBean;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.room.RoomVariable;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import solvevia.gson.Gson;

public class ChatManager {


    /**
     * Created lazily in parseChatData; because it is static, it survives resetInstance.
     */
    private static Gson gson;
    //判断当前聊天对象是全体还是个人
    private RoomUser chatUser;
    /**
     * Set by the caller. When true, the send methods look at chatUser to choose between the public
     * or group channel and a single peer.
     */
    private boolean isPrivateChat = false;

    /**
     * Built once when the class loads, from the value of RoomClient.webServer at that moment.
     */
    private static final String URI = "https://" + RoomClient.webServer + "/ClientAPI/getChatList";
    /**
     * Holds the last history response whose result was 0. Because it is static, it outlives
     * resetInstance, and parseChatData can rebuild the list from it without a new request.
     */
    public static JSONObject chatHistoryResponse;
    /**
     * Group id used for the last history request, or empty when the user was outside a group.
     * getChatList compares it with the current group to decide whether to fetch again.
     */
    private String lastGroup;
    private OnChatManagerOperateListener listener;

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private volatile static ChatManager INSTANCE = null;

    private ChatManager() {
    }


    /**
     * Checks once without the lock and again inside it, so two threads racing on first use create
     * only one instance.
     */
    public static ChatManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ChatManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChatManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * A null chatUser counts as talking to everyone, so the send methods treat "no target chosen"
     * the same as the room-wide target.
     */
    public boolean isToAll() {
        if (chatUser == null) {
            return true;
        }
        return TextUtils.equals(RoomPubMsgToIdUtil.getInstance().getToAll(), chatUser.getPeerId());
    }


    public boolean isIsPrivateChat() {
        return isPrivateChat;
    }

    public void setIsPrivateChat(boolean isPrivateChat) {
        this.isPrivateChat = isPrivateChat;
    }


    public void setChatUser(RoomUser chatUser) {
        this.chatUser = chatUser;
    }

    /**
     * When no user is set, a placeholder RoomUser whose peer id is the room-wide target is created
     * and stored through the singleton.
     */
    public RoomUser getChatUser() {
        if (chatUser == null) {
            RoomUser user = new RoomUser();
            user.setPeerId(RoomPubMsgToIdUtil.getInstance().getToAll());
            ChatManager.getInstance().setChatUser(user);
        }
        return chatUser;
    }


    // 在得到roomSDK成功后 才能得到serial
    public void getChatList(boolean isHandleGroupChange) {
        // With retained history the list is loaded from the server; otherwise the list in memory
        // is only filtered.
        if (RoomControler.isRetainHistoricalMsg()) {
            // Fetches only when forced, when no group was recorded, or when the user's group
            // differs from the one last fetched. Outside a group lastGroup is left empty, so in
            // that case every call fetches again.
            if (isHandleGroupChange || TextUtils.isEmpty(lastGroup)
                    || !TextUtils.equals(lastGroup, StartGroupingDataUtil.getMyGroupId())) {

                // A call from any thread not named "main" returns without fetching.
                if (!Thread.currentThread().getName().equals("main")) {
                    return;
                }

                RequestParams params = new RequestParams();
                try {
                    // Without a room serial nothing is requested and the listener is not called.
                    if (StringUtils.isEmpty(RoomVariable.serial)) {
                        return;
                    }
                    params.put("companyid", RoomInfo.getInstance().getCompanyid());
                    params.put("serial", RoomVariable.serial);
                    params.put("userId", TKUserUtil.mySelf_peerId());
                    params.put("ts", System.currentTimeMillis());
                    // Asks for the first page, with up to 500 messages.
                    params.put("pagesize", 500);
                    params.put("page", 1);
                    // A group member gets only that group's history, and lastGroup records which
                    // group the result belongs to.
                    if (StartGroupingDataUtil.myselyInGroup()) {
                        params.put("groupId", "__group:" + StartGroupingDataUtil.getMyGroupId());
                        lastGroup = StartGroupingDataUtil.getMyGroupId();
                    } else {
                        lastGroup = "";
                    }

                } catch (Exception e) {
                    // A failure while filling params is only printed; the request below is still
                    // posted with whatever params were put so far.
                    e.printStackTrace();
                }

                // A response whose result is not 0 leaves chatHistoryResponse and the list
                // untouched, and the listener is not called.
                HttpHelp.getInstance().post(URI, params, (code, result) -> {
                    try {
                        if (result.getInt("result") == 0) {
                            chatHistoryResponse = result;
                            parseChatData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

        } else {
            // Inside a group the list is left as it is and the listener is not called.
            if (StartGroupingDataUtil.myselyInGroup()) {
                return;
            }
            // Drops entries of type 2, the type the send methods give group messages, so a user
            // outside a group keeps no group chat.
            for (int i = 0; i < RoomSession.chatList.size(); i++) {
                if (RoomSession.chatList.get(i).getType() == 2) {
                    RoomSession.chatList.remove(i);
                    // 删除后下标回退，避免跳过下一条
                    i--;
                }
            }
            if (listener != null) {
                listener.onGetMsgSuccess();
            }
        }
    }


    /**
     * Rebuilds the whole list from chatHistoryResponse, so live messages added earlier are dropped
     * unless the server returned them too.
     */
    public void parseChatData() {
        if (chatHistoryResponse == null) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        // The list is cleared before parsing, so an empty response leaves an empty list and still
        // notifies the listener.
        RoomSession.chatList.clear();
        GetHistoryMsgBean getHistoryMsgBean = (GetHistoryMsgBean) gson.fromJson(chatHistoryResponse.toString(), GetHistoryMsgBean.class);
        if (getHistoryMsgBean == null || getHistoryMsgBean.getData() == null || getHistoryMsgBean.getData().isEmpty()) {
            if (listener != null) {
                listener.onGetMsgSuccess();
            }
            return;
        }

        for (int i = 0; i < getHistoryMsgBean.getData().size(); i++) {
            GetHistoryMsgBean.DataBean dataBean = (GetHistoryMsgBean.DataBean) getHistoryMsgBean.getData().get(i);
            if (dataBean != null) {
                handleHistoryChatData(dataBean);
            }
        }
        // Sorts ascending by msgTime, oldest first. Entries with equal times keep their order
        // because Collections.sort is stable.
        Collections.sort(RoomSession.chatList, new Comparator<ChatData>() {
            @Override
            public int compare(ChatData o1, ChatData o2) {
                return Long.compare(o1.getMsgTime(), o2.getMsgTime());
            }
        });
        // Trims at most one entry, so with 1003 messages the list ends at 1002.
        setChatListResult();
    }


    /**
     * Fills in a ChatData built by getChatData from a live message's JSON, appends it unless
     * hidden, then notifies through setChatListResult. ts sets the shown time only when
     * RoomVariable.path is non-empty.
     */
    public void handleChatData(Context context, RoomUser user, ChatData chatData, JSONObject fromJson, long ts) {

        String msg = fromJson.optString("msg");
        String msgtype = fromJson.optString("msgtype");

        if (TextUtils.equals("onlyimg", msgtype)) {
            // An image name such as "cat.png" splits into "cat" and "png" and becomes cospath +
            // "cat-1.png". A name with no dot, or with more than one, gets no image.
            String[] split = msg.split("\\.");
            String cospath = fromJson.optString("cospath");
            if (split.length == 2) {
                String s = split[0] + "-1" + "." + split[1];
                chatData.setImage(cospath + s);
            }
        } else if (TextUtils.equals("redenvelope", msgtype)) {
            chatData.setRedpacket_id(fromJson.optString("redpacket_id"));
            chatData.setRedpacket_blessing(fromJson.optString("redpacket_blessing"));
            chatData.setMessage(msg);
        } else {
            // 如果消息被拦截
            if ("block".equals(fromJson.optString("suggestion")) && context != null) {
                // A blocked message is shown as the localized notice instead of its text; without
                // a context, the original text is kept.
                chatData.setMessage(context.getString(R.string.tk_block_sensitive_words));
            } else {
                chatData.setMessage(msg);
            }
            chatData.setTrans(false);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // Formats HH:mm in the device's default time zone, so a ts at 14:05 local time shows
            // "14:05".
            String format = sdf.format(StringUtils.isEmpty(RoomVariable.path) ? new Date(System.currentTimeMillis()) : new Date(ts));
            chatData.setTime(format);
        }

        // While the whole room is muted, messages from senders with role 2 or 98 are not added,
        // but the listener is still notified below.
        if (user != null && DisableChatUtil.isAllDisChatNew && (user.getRole() == 2 || user.getRole() == 98)) {
            // 全体禁聊状态下，隐藏巡课及督导账户的聊天
        } else {
            RoomSession.chatList.add(chatData);
        }
        setChatListResult();
    }

    /**
     * Works like handleChatData but for a server history entry. Image URLs come from the
     * whiteboard file server rather than a cospath, and every entry is added with no mute filter
     * and no listener call, because parseChatData sorts and notifies once after all of them.
     */
    private void handleHistoryChatData(GetHistoryMsgBean.DataBean dataBean) {
        ChatData chatData = getHistoryChatData(dataBean);
        String msg = dataBean.getMsg();

        if ("onlyimg".equals(dataBean.getMsgtype())) {
            String[] split = msg.split("\\.");
            if (split.length == 2) {
                String s = split[0] + "-1" + "." + split[1];
                chatData.setImage("https://" + WhiteBoradConfig.getsInstance().getFileServierUrl() + ":" + WhiteBoradConfig.getsInstance().getFileServierPort() + s);
            }
        } else if (dataBean.getExtra() != null && dataBean.getMsgtype() != null && "redenvelope".equals(dataBean.getMsgtype())) {
            chatData.setRedpacket_id(dataBean.getExtra().getRedpacket_id());
            chatData.setRedpacket_blessing(dataBean.getExtra().getRedpacket_blessing());
            chatData.setMessage(msg);
        } else {
            chatData.setMessage(msg);
            chatData.setTrans(false);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String format = sdf.format(StringUtils.isEmpty(RoomVariable.path) ? new Date(System.currentTimeMillis()) : new Date(dataBean.getTs()));
            chatData.setTime(format);
        }
        RoomSession.chatList.add(chatData);
    }

    /**
     * Entries without extra get no toName or trophyTitleId.
     */
    private ChatData getHistoryChatData(GetHistoryMsgBean.DataBean message) {
        ChatData chatData = new ChatData();
        chatData.setUser(new ChatUserBean(message.getNickname(), message.getFromID(), message.getRole()));
        chatData.setStystemMsg(false);
        chatData.setMsgTime(message.getTs());
        chatData.setToId(message.getToID());
        chatData.setType(message.getType());
        chatData.setMsgtype(message.getMsgtype());
        if (message.getExtra() != null) {
            chatData.setToName(message.getExtra().getFromNickname());
            chatData.setTrophyTitleId(message.getExtra().getTrophyTitleId());
        }
        return chatData;
    }


    /**
     * Builds the common part of a live message for handleChatData; user must not be null. msgTime
     * is the local receive time, not a time read from the message.
     */
    public ChatData getChatData(RoomUser user, String id, JSONObject fromJson) {
        ChatData chatData = new ChatData();
        chatData.setUser(new ChatUserBean(user.getNickName(), user.getPeerId(), user.getRole()));
        chatData.setStystemMsg(false);
        chatData.setMsgTime(System.currentTimeMillis());
        chatData.setToId(id);
        chatData.setType(fromJson.optInt("type"));
        chatData.setMsgtype(fromJson.optString("msgtype"));
        // The send methods put the recipient's nickname under "fromNickname" in private messages,
        // so here it becomes toName.
        String fromNickname = fromJson.optString("fromNickname");
        if (!TextUtils.isEmpty(fromNickname)) {
            chatData.setToName(fromNickname);
        }
        String trophyTitleId = fromJson.optString("trophyTitleId");
        if (!TextUtils.isEmpty(trophyTitleId)) {
            chatData.setTrophyTitleId(trophyTitleId);
        }
        return chatData;
    }

    /**
     * Removes only the oldest entry when the list exceeds 1000, so the list stays within 1000 only
     * if it was within bounds before this add.
     */
    public void setChatListResult() {
        // 聊天列表最多保留1000条
        if (RoomSession.chatList != null && RoomSession.chatList.size() > 1000) {
            RoomSession.chatList.remove(0);
        }
        if (listener != null) {
            listener.onGetMsgSuccess();
        }
    }


    //没有图片只有文本
    public void sendTextMessage(String messageStr) {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        // The time zone does not change the stored value: getTime().getTime() is epoch
        // milliseconds either way.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> mapAttr = new HashMap<>();
        mapAttr.put("time", calendar.getTime().getTime());
        // The sender's trophy title, when set, travels with the message, and receivers store it
        // through getChatData.
        if (TKUserUtil.mySelf().getProperties().get("trophyTitleId") != null) {
            String trophyTitleId = TKUserUtil.mySelf().getProperties().get("trophyTitleId").toString();
            if (!TextUtils.isEmpty(trophyTitleId)) {
                mapAttr.put("trophyTitleId", trophyTitleId);
            }
        }
        // 0 marks a public message, 1 a private one and 2 a group one; a group member always sends
        // type 2.
        int chatType;
        if (StartGroupingDataUtil.myselyInGroup()) {
            chatType = 2;
        } else {
            chatType = 0;
        }
        // Private mode with the room-wide target still sends publicly, or to the group channel for
        // a group member.
        if (isPrivateChat) {
            if (isToAll()) {
                mapAttr.put("type", chatType);
                if (StartGroupingDataUtil.myselyInGroup()) {
                    TKRoomManager.getInstance().sendMessage(messageStr, "__group:" + StartGroupingDataUtil.getMyGroupId(), mapAttr);
                } else {
                    TKRoomManager.getInstance().sendMessage(messageStr, RoomPubMsgToIdUtil.getInstance().getToAll(), mapAttr);
                }
            } else {
                // chatUser is not null here, since isToAll returned false.
                chatType = StartGroupingDataUtil.myselyInGroup() ? 2 : 1;
                mapAttr.put("type", chatType);
                // Carries the recipient's nickname, which the receiving side stores as toName.
                mapAttr.put("fromNickname", chatUser.getNickName());
                TKRoomManager.getInstance().sendMessage(messageStr, chatUser.getPeerId(), mapAttr);
                // Only a targeted private message is echoed locally, through onPrivateChat, and
                // only when a listener is set; public sends are not added to the list here.
                if (listener != null) {
                    //加入到私聊列表
                    ChatData chatData = new ChatData();
                    chatData.setUser(new ChatUserBean(TKUserUtil.mySelf().getNickName(), TKUserUtil.mySelf().getPeerId(), TKUserUtil.mySelf().getRole()));
                    chatData.setType(chatType);
                    chatData.setStystemMsg(false);
                    chatData.setMessage(messageStr);

                    chatData.setToId(chatUser.getPeerId());
                    chatData.setToName(chatUser.getNickName());
                    chatData.setMsgtype("txt");
                    chatData.setMsgTime(System.currentTimeMillis());
                    listener.onPrivateChat(chatData);
                }
            }
        } else {
            // Without private mode everything goes to the room-wide target, even from a group
            // member, tagged type 2 when in a group.
            mapAttr.put("type", chatType);
            TKRoomManager.getInstance().sendMessage(messageStr, RoomPubMsgToIdUtil.getInstance().getToAll(), mapAttr);
        }
    }


    /**
     * Uses the same routing and typing as sendTextMessage. The file name is sent as the message
     * body, with msgtype "onlyimg" and cospath, so receivers can build the image URL as
     * handleChatData does.
     */
    public void sendImageMessage(String filename, String cospath) {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> mapAttr = new HashMap<>();
        mapAttr.put("time", calendar.getTime().getTime());
        mapAttr.put("msgtype", "onlyimg");
        mapAttr.put("cospath", cospath);
        if (TKUserUtil.mySelf().getProperties().get("trophyTitleId") != null) {
            String trophyTitleId = TKUserUtil.mySelf().getProperties().get("trophyTitleId").toString();
            if (!TextUtils.isEmpty(trophyTitleId)) {
                mapAttr.put("trophyTitleId", trophyTitleId);
            }
        }
        int chatType;
        if (StartGroupingDataUtil.myselyInGroup()) {
            chatType = 2;
        } else {
            chatType = 0;
        }

        if (isPrivateChat) {
            if (isToAll()) {
                mapAttr.put("type", chatType);
                if (StartGroupingDataUtil.myselyInGroup()) {
                    TKRoomManager.getInstance().sendMessage(filename, "__group:" + StartGroupingDataUtil.getMyGroupId(), mapAttr);
                } else {
                    TKRoomManager.getInstance().sendMessage(filename, RoomPubMsgToIdUtil.getInstance().getToAll(), mapAttr);
                }
            } else {
                chatType = StartGroupingDataUtil.myselyInGroup() ? 2 : 1;
                mapAttr.put("type", chatType);
                mapAttr.put("fromNickname", chatUser.getNickName());
                TKRoomManager.getInstance().sendMessage(filename, chatUser.getPeerId(), mapAttr);
                if (listener != null) {
                    //加入到私聊列表
                    ChatData chatData = new ChatData();
                    chatData.setUser(new ChatUserBean(TKUserUtil.mySelf().getNickName(), TKUserUtil.mySelf().getPeerId(), TKUserUtil.mySelf().getRole()));
                    chatData.setType(chatType);
                    chatData.setStystemMsg(false);
                    chatData.setMessage(filename);
                    chatData.setToId(chatUser.getPeerId());
                    chatData.setToName(chatUser.getNickName());
                    chatData.setMsgtype("onlyimg");
                    chatData.setMsgTime(System.currentTimeMillis());
                    // Builds the same "-1" image name as handleChatData, so "cat.png" gives
                    // cospath + "cat-1.png".
                    String[] split = filename.split("\\.");
                    if (split.length == 2) {
                        String s = split[0] + "-1" + "." + split[1];
                        chatData.setImage(cospath + s);
                    }
                    listener.onPrivateChat(chatData);
                }
            }
        } else {
            mapAttr.put("type", chatType);
            TKRoomManager.getInstance().sendMessage(filename, RoomPubMsgToIdUtil.getInstance().getToAll(), mapAttr);
        }
    }


    public void setListener(OnChatManagerOperateListener listener) {
        this.listener = listener;
    }


    /**
     * Only later getInstance calls see a fresh instance. Callers still holding the old one keep
     * using it, and the static gson and chatHistoryResponse are kept.
     */
    public void resetInstance() {
        INSTANCE = null;
    }


    /**
     * onGetMsgSuccess is a default no-op, so a listener only has to implement onPrivateChat.
     */
    public interface OnChatManagerOperateListener {

        default void onGetMsgSuccess() {

        }

        void onPrivateChat(ChatData chatData);
    }
}
