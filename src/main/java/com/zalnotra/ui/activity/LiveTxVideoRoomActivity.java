/*
 * Runs a live classroom screen on top of LargeClassRoomActivity, where remote streams are played
 * from pull URLs kept in TxVideoViewCatchUtils. onCreate registers the TXLiveBase licence when one
 * is configured and binds the hide arrow. onRoomJoin, for layouts 3 and 12, moves the bottom chat
 * bar into a chat/QA container that slides in and out by mChatViewWith. OnPushStream publish and
 * delete messages store or close pull URLs per stream id. They send shared media, screen and file
 * streams to the share-state handlers, and user streams to the videoItems list that the parent
 * also uses; onInfo 1506 replays every stored URL.
 */
package com.zalnotra.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.classroomsdk.manage.WBSession;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomMediaManager;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.NewMessageReminderPopWindow;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.zalnotra.tools.TxVideoViewCatchUtils;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.live.TKLiveChatQAContainer;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTxVideoRoomActivity extends LargeClassRoomActivity {
    private TKLiveChatQAContainer tkLiveChatQAContainer;
    /**
     * The initializer runs when the instance is constructed, before onCreate, so it uses whatever
     * wid holds then. setUpStageChatQaView recomputes it, and both slide animations use it as
     * their travel distance.
     */
    private int mChatViewWith = wid  /4;
    private ImageView mQaHideIv;
    private boolean isStopFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The licence is applied only when both URL and key are non-empty. The listener is set
        // before setLicence so that the load result is uploaded to the log.
        String txLicenceUrl = FunctionSetManage.getInstance().getTxLicenceUrl();
        String txLicenceKey = FunctionSetManage.getInstance().getTxLicenceKey();
        if(!TextUtils.isEmpty(txLicenceUrl) && !TextUtils.isEmpty(txLicenceKey)){
            TXLiveBase.setListener(new TXLiveBaseListener() {
                @Override
                public void onLicenceLoaded(int result, String reason) {
                    TKLog.uploadLog("onLicenceLoaded: result:"+result+", reason:"+reason);
                }
            });
            TXLiveBase.getInstance().setLicence(this, txLicenceUrl, txLicenceKey);
        }
        // mQaHideIv must be bound here, because setUpStageChatQaView later attaches its click
        // listener and changes its visibility.
        initView();
    }

    private void initView() {
        mQaHideIv = findViewById(R.id.iv_qa_hide);
    }


    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        int roomlayout;
        try {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, so a
            // missing or bad layout string falls back to 3, which then takes the chat/QA setup
            // branch.
            roomlayout = Integer.parseInt(TKRoomManager.getInstance().getRoomEntity().getRoomLayout());
        } catch (ClassCastException | NumberFormatException e) {
            e.printStackTrace();
            roomlayout = 3;
        }
        if (3 == roomlayout || 12 == roomlayout) {
            setUpStageChatQaView(mRootHolder.rel_control_layout, mRootHolder.lin_bottom_chat);
        }
        // Runs for every layout, after the chat panel may have changed the control layout width.
        do1vsnStudentVideoLayout();
        // Layout 9 shows the not-started placeholder until the ClassBegin publish message hides it
        // in onRemotePubMsg.
        if (roomlayout == 9 && mRootHolder.videoNotStart != null) {
            if (!RoomSession.isClassBegin) {
                mRootHolder.videoNotStart.setVisibility(View.VISIBLE);
            }
        }
        // Patrol users never get the settings checkbox.
        if (TKUserUtil.mySelf_isPatrol()) {
            titleBarView.cb_setting.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the side control column, then either wraps the chat bar in a reusable
     * TKLiveChatQAContainer (layouts 3 and 12) or attaches the bar directly. It also wires the
     * open and close buttons to the slide animations. Nothing happens when the IM list is
     * disabled.
     */
    public void setUpStageChatQaView(RelativeLayout rel_control_layout, RelativeLayout lin_bottom_chat) {
        if(!RoomControler.isShowImList()){
            return;
        }
        if (!Tools.isPad(this)) {
            // Example: hid 1080, toolBarHeight 100, allMargin 10 and marginNewHid 20 give
            // (1080-100-40+20)/2 = 480. With marginNewWid 10, the width is 10 + 4*460/3 = 10 + 613
            // = 623 in integer math. On a 2340 screen without isHaiping, the chat width is
            // (2340-623)/2 = 858.
            int mixingHeight = (hid - toolBarHeight - allMargin * 4 + marginNewHid) / 2;//混屏的高度
            int mixingWidth = marginNewWid + 4 * (mixingHeight - marginNewHid) / 3; //混屏的宽度
            // When isHaiping is set, two status-bar heights are taken off before halving, so the
            // column shrinks by one status-bar height.
            mChatViewWith = (mScreenValueWidth - mixingWidth - (isHaiping ? heightStatusBar * 2 : 0)) / 2;   //宽度
        } else {
            // Tablets simply use a quarter of wid.
            mChatViewWith = (wid) / 4;
        }
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rel_control_layout.getLayoutParams();
        layoutParams1.width = mChatViewWith;

        //清空聊天布局的位置规则
        layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Both horizontal parent-alignment rules are cleared, so the resized column keeps no left
        // or right anchor from its original params.
        layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        //移除聊天布局
        ViewParent parent = lin_bottom_chat.getParent();
        // A view can have only one parent, and addView on an attached view throws
        // IllegalStateException. The chat bar is therefore detached before being re-added below.
        if (null != parent && parent instanceof ViewGroup) {
            ViewGroup parentV = (ViewGroup) parent;
            parentV.removeView(lin_bottom_chat);
        }

        JSONObject roomPropertys = TKRoomManager.getInstance().getRoomProperties();
        // Re-read from the room properties JSON; optInt yields 0 when the key is missing, which
        // leads to the else branch.
        int roomlayout = roomPropertys.optInt("roomlayout");
        if (roomPropertys != null && ((3 == roomlayout) || (12 == roomlayout))) {
            // Created once and reused, so calling this again does not build a second panel.
            if (tkLiveChatQAContainer == null) {
                tkLiveChatQAContainer = new TKLiveChatQAContainer(this);
                tkLiveChatQAContainer.setBackgroundResource(R.color.color_CC202020);
            }
            tkLiveChatQAContainer.setImView(mRootHolder.lv_chat_list);
            // The chat bar and its input are put into the panel and enabled only when the chat
            // list is allowed.
            if(RoomControler.isShowChatList()){
                tkLiveChatQAContainer.setChatView(lin_bottom_chat);
                lin_bottom_chat.setEnabled(true);
                mRootHolder.tv_input.setEnabled(true);
            }
            // Detaches the panel from any earlier parent so a repeated call can add it again
            // without throwing.
            ViewParent viewParent = tkLiveChatQAContainer.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup parent1 = (ViewGroup) viewParent;
                parent1.removeView(tkLiveChatQAContainer);
            }
            rel_control_layout.addView(tkLiveChatQAContainer);
        }else {
            if(RoomControler.isShowChatList()){
                rel_control_layout.addView(lin_bottom_chat);
            }
        }

        //问答弹出按钮
        tkLiveChatQAContainer.getIv_message().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQaAnimation();
            }
        });

        //问答关闭按钮
        mQaHideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideQaAnimation();
            }
        });
        // On phones the arrow is visible from the start.
        if (!Tools.isPad(this)) {
            mQaHideIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 问答弹出动画
     */
    private void showQaAnimation() {
        // The panel slides from -mChatViewWith to 0 over 500 ms. It is unhidden at animation start
        // so it is visible while moving in.
        TranslateAnimation translateAnimation = new TranslateAnimation(-mChatViewWith, 0, 0, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tkLiveChatQAContainer.onHideView(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tkLiveChatQAContainer.startAnimation(translateAnimation);
        //箭头动画
        TranslateAnimation translateAnimation1 = new TranslateAnimation(-mChatViewWith, 0, 0, 0);
        translateAnimation1.setDuration(500);
        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mQaHideIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mQaHideIv.setImageResource(R.drawable.icon_qa_hide_arrow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mQaHideIv.startAnimation(translateAnimation1);
    }

    /**
     * 问答隐藏动画
     */
    private void hideQaAnimation() {
        // This is the reverse slide. The panel is hidden only at animation end, so it stays drawn
        // while moving out.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -mChatViewWith, 0, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tkLiveChatQAContainer.onHideView(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tkLiveChatQAContainer.startAnimation(translateAnimation);

        // The arrow slides out with the panel, then is removed from layout and reset to the
        // new-message icon.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, -mChatViewWith, 0, 0);
        translateAnimation1.setDuration(500);
        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mQaHideIv.setVisibility(View.GONE);
                mQaHideIv.setImageResource(R.drawable.icon_new_message);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mQaHideIv.startAnimation(translateAnimation1);
    }

    @Override
    public void onUserPropertyChanged(RoomUser roomUser, Map<String, Object> classMap, String fromID) {
        super.onUserPropertyChanged(roomUser, classMap, fromID);
        // Only publish-state changes are handled. The loop has no break, so if several items share
        // the peer id, the last one wins; with no matching item the method returns.
        if (classMap.containsKey("publishstate")) {
            VideoItemToMany videoItemToMany = null ;

            for (VideoItemToMany videoItem : videoItems) {
                if(videoItem.peerid.equals(roomUser.getPeerId())){
                    videoItemToMany = videoItem;
                }
            }
            if(videoItemToMany == null){
                return;
            }

            // States 2 and 3 resume the item's live video. State 3 also plays audio and state 2
            // stops it.
            if (roomUser.getPublishState() == 2 || roomUser.getPublishState() == 3) {
                RoomMediaManager.getInstance().onResumeLiveVideo(videoItemToMany);
                if (roomUser.getPublishState() == 3) {
                    RoomMediaManager.getInstance().playAudio(roomUser.getPeerId());
                }
                if (roomUser.getPublishState() == 2) {
                    RoomMediaManager.getInstance().unPlayAudio(roomUser.getPeerId());
                }
            } else if (roomUser.getPublishState() == 4 || roomUser.getPublishState() == 1) {
                if(videoItemToMany == null){
                    return;
                }
                RoomMediaManager.getInstance().onPauseVideo(roomUser.getPeerId());
                if (roomUser.getPublishState() == 4) {
                    // 取消音频显示
                    RoomMediaManager.getInstance().unPlayAudio(roomUser.getPeerId());
                } else if (roomUser.getPublishState() == 1) {
                    RoomMediaManager.getInstance().playAudio(roomUser.getPeerId());
                }
            } else {
                // Any other state, for example 0, stops the video, detaches the item's view and
                // drops it from videoItems. If the user is the local spectator, the photo button
                // is hidden and audio is unplayed.
                RoomMediaManager.getInstance().unPlayVideo(roomUser.getPeerId());
                if(videoItemToMany != null )
                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                videoItems.remove(videoItemToMany);
                if (roomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
                    if (TKUserUtil.mySelf_isSpectator()) {
                        titleBarView.cb_choose_photo.setVisibility(View.GONE);
                        doUnPlayAudio(roomUser.getPeerId());
                    }
                }
            }
        }
    }

    @Override
    public void onRemoteDelMsg(String id, Object message, boolean inList, long ts, String fromID) {
        super.onRemoteDelMsg(id, message, inList, ts, fromID);
        // Deletions are matched on id, while publishes in onRemotePubMsg are matched on name.
        switch (id) {
            case "ClassBegin":
                acceptSignalingClassOver();
                break;
            case "OnPushStream":
                try {
                    // Each entry whose extensionid differs from userid is a shared stream. Its
                    // kind comes from removing userid from extensionid: userid u1 and extensionid
                    // u1screen leave screen.
                    JSONObject data = new JSONObject(message.toString());
                    JSONArray streamlist = data.optJSONArray("streamlist");
                    streamLoop:
                    for (int j = 0; j < streamlist.length(); j++) {
                        String userid = ((JSONObject) streamlist.get(j)).optString("userid");
                        String streaminfo = ((JSONObject) streamlist.get(j)).optString("extensionid");
                        if (!userid.equals(streaminfo)) {//共享文件;
                            JSONObject options = ((JSONObject) streamlist.get(j)).optJSONObject("options");
                            String streamName = streaminfo.replace(userid, "");
                            Map<String, Object> streamMap = new HashMap<>();

                            JSONObject keysObj = options.optJSONObject("attributes");
                            Iterator<String> iteratorkeys = keysObj.keys();
                            // Only the first attribute key is copied into streamMap, because this
                            // is an if and not a loop.
                            if (iteratorkeys.hasNext()) {
                                String newkey = iteratorkeys.next();
                                streamMap.put(newkey, keysObj.opt(newkey));
                            }

                            // Ending a media share clears both the MP4 and MP3 flags and reports
                            // state 0 with pause set.
                            if (streamName.contains("media")) {
                                streamMap.put("video", true);
                                streamMap.put("pause", true);
                                RoomSession.isPublishMp4 = false;
                                RoomSession.isPublishMp3 = false;
                                onShareMediaState(streaminfo, 0, streamMap);
                            } else if (streamName.contains("screen")) {
                                onShareScreenState(streaminfo, 0);
                            } else if (streamName.contains("file")) {
                                onShareFileState(streaminfo, 0, streamMap);

                            }
                            // The pulled video for the stream id is closed whatever the stream
                            // kind.
                            TxVideoViewCatchUtils.getmInstance().onCloseVideo(streaminfo);
                        } else {
                            //移除下台的老师或学生
                            for (VideoItemToMany videoItemToMany2 : videoItems) {
                                if (videoItemToMany2.peerid.equals(userid)) {
                                    TxVideoViewCatchUtils.getmInstance().onCloseVideo(userid);
                                    resetVideoitemMoved(videoItemToMany2);
                                    resetVideoitem(videoItemToMany2);
                                    mRootHolder.rel_students.removeView(videoItemToMany2.parent);
                                    videoItems.remove(videoItemToMany2);
                                    do1vsnStudentVideoLayout();
                                    continue streamLoop;
                                }
                            }
                            //移除下台的学生
                            for (String peerId : TxVideoViewCatchUtils.getmInstance().getRendererArrayList().keySet()) {
                                if (peerId.equals(userid)) {
                                    TxVideoViewCatchUtils.getmInstance().onCloseVideo(userid);
                                    continue streamLoop;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object message, boolean inList, String fromID) {
        super.onRemotePubMsg(id, name, ts, message, inList, fromID);

        switch (name) {
            case "OnPushStream":
                try {
                    JSONObject data = new JSONObject(message.toString());
                    JSONArray streamlist = data.optJSONArray("streamlist");
                    for (int j = 0; j < streamlist.length(); j++) {
                        JSONObject pullurl = ((JSONObject) streamlist.get(j)).optJSONObject("pullurl");
                        // Entries without pull URLs are skipped. Otherwise webrtc is preferred
                        // over rtmp, and any other protocol falls back to the first key; the URL
                        // is stored under extensionid.
                        if (pullurl.length() == 0) {
                            continue;
                        }
                        String userid = ((JSONObject) streamlist.get(j)).optString("userid");
                        String STREAMID = ((JSONObject) streamlist.get(j)).optString("extensionid");
                        if (pullurl.has("webrtc")) {
                            TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(STREAMID, pullurl.optString("webrtc"));
                        } else if (pullurl.has("rtmp")) {
                            TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(STREAMID, pullurl.optString("rtmp"));
                        } else {
                            String streamType = (String) pullurl.keys().next();
                            TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(STREAMID, pullurl.get(streamType).toString());
                        }
                        if (!userid.equals(STREAMID)) {//共享文件;
                            JSONObject options = ((JSONObject) streamlist.get(j)).optJSONObject("options");
                            String streamName = STREAMID.replace(userid, "");
                            Map<String, Object> streamMap = new HashMap<>();

                            JSONObject keysObj = options.optJSONObject("attributes");
                            Iterator<String> iteratorkeys = keysObj.keys();
                            if (iteratorkeys.hasNext()) {
                                String newkey = iteratorkeys.next();
                                streamMap.put(newkey, keysObj.opt(newkey));
                            }

                            // For a new media share, isPublishMp4 is set when options.video is
                            // true, and isPublishMp3 otherwise. State 1 is reported with pause
                            // false.
                            if (streamName.contains("media")) {
                                streamMap.put("video", true);
                                streamMap.put("pause", false);

                                if (options.has("video") && options.optBoolean("video")) {
                                    RoomSession.isPublishMp4 = true;
                                } else {
                                    RoomSession.isPublishMp3 = true;
                                }
                                onShareMediaState(STREAMID, 1, streamMap);
                            } else if (streamName.contains("screen")) {
                                onShareScreenState(STREAMID, 1);
                            } else if (streamName.contains("file")) {
                                onShareFileState(STREAMID, 1, streamMap);
                            }
                        } else {
                            // User streams are handled only for live messages (not inList) from
                            // known users. do1vsnStudentPlayVideo places the item. Playback then
                            // starts for the first matching non-self item whose publish state is 1
                            // to 3 and whose URL is already stored.
                            if (!inList && TKRoomManager.getInstance().getUser(userid) != null) {
                                RoomUser roomUser = TKRoomManager.getInstance().getUser(userid);
                                do1vsnStudentPlayVideo(roomUser, null, null);
                                for (VideoItemToMany videoItem : videoItems) {
                                    RoomUser student = TKRoomManager.getInstance().getUser(videoItem.peerid);
                                    if (student == null) {
                                        continue;
                                    }
                                    if (!userid.equals(TKUserUtil.mySelf().getPeerId()) && userid.equals(student.getPeerId())) {
                                        if (student.getPublishState() > 0 && student.getPublishState() < 4
                                                && TxVideoViewCatchUtils.getmInstance().getUrlArrayList().containsKey(videoItem.peerid)) {
                                            TxVideoViewCatchUtils.getmInstance().onPlayVideo(this, videoItem, videoItem.peerid);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;


            case "ClassBegin":
                if (mRootHolder.videoNotStart != null) {
                    mRootHolder.videoNotStart.setVisibility(View.GONE);
                }
                break;

            case "ShowPage":
                // This sets the static flag on WBSession, not this activity's isStopFileList
                // field.
                WBSession.isStopFileList = true;
                break;
        }

        // Runs after every publish message whatever its name, so the MP3 seek bar and play button
        // are hidden each time.
        if (mRootHolder.mp3ControlView.lin_audio_seek != null) {
            mRootHolder.mp3ControlView.lin_audio_seek.setVisibility(View.GONE);
        }
        if (mRootHolder.mp3ControlView.img_play_mp3 != null) {
            mRootHolder.mp3ControlView.img_play_mp3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserJoined(RoomUser roomUser, boolean inList) {
        super.onUserJoined(roomUser, inList);
        // Handles only users already present at join who are publishing, and only when initTxVideo
        // reports success.
        if (inList && roomUser.getPublishState() > 0 && RoomMediaManager.getInstance().initTxVideo()) {
            do1vsnStudentPlayVideo(roomUser, null, null);
            changeUserState(roomUser);
        }
    }

    @Override
    public void onRoomLeave() {
        super.onRoomLeave();
        // Clears the pull-URL cache when leaving so no stream outlives the room.
        TxVideoViewCatchUtils.getmInstance().onRelease();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onInfo(int id, String data) {
        super.onInfo(id, data);
        // Replays every stored URL. Keys without ":" are user ids, played on their matching
        // non-self video item when the publish state is 1 to 3.
        if (id == 1506) {

            for (String userId : TxVideoViewCatchUtils.getmInstance().getUrlArrayList().keySet()) {
                if (!userId.contains(":")) {
                    for (VideoItemToMany videoItemToMany2 : videoItems) {
                        RoomUser student = TKRoomManager.getInstance().getUser(videoItemToMany2.peerid);
                        if (student == null) {
                            continue;
                        }
                        if (!userId.equals(TKUserUtil.mySelf().getPeerId()) && userId.equals(student.getPeerId())) {
                            if (student.getPublishState() > 0 && student.getPublishState() < 4
                                    && TxVideoViewCatchUtils.getmInstance().getUrlArrayList().containsKey(videoItemToMany2.peerid)) {
                                TxVideoViewCatchUtils.getmInstance().onPlayVideo(this, videoItemToMany2, videoItemToMany2.peerid);
                            }
                        }
                    }
                } else {
                    // Keys containing ":" are shared streams, and their saved options come from
                    // getMediaOptions. A key with no saved options is skipped.
                    JSONObject message = (JSONObject) TxVideoViewCatchUtils.getmInstance().getMediaOptions().get(userId);
                    if (message == null) {
                        continue;
                    }
                    // The stream kind is the text after the first colon: u1:screen gives screen.
                    String streamName = userId.substring(userId.indexOf(":") + 1);
                    Map<String, Object> streamMap = new HashMap<>();

                    JSONObject keysObj = message.optJSONObject("attributes");
                    Iterator<String> iteratorkeys = keysObj.keys();
                    if (iteratorkeys.hasNext()) {
                        String newkey = iteratorkeys.next();
                        streamMap.put(newkey, keysObj.opt(newkey));
                    }

                    if (streamName.contains("media")) {
                        streamMap.put("video", true);
                        streamMap.put("pause", false);

                        if (message.has("video") && message.optBoolean("video")) {
                            RoomSession.isPublishMp4 = true;
                        } else {
                            RoomSession.isPublishMp3 = true;
                        }
                        onShareMediaState(userId, 1, streamMap);
                    } else if (streamName.contains("screen")) {
                        onShareScreenState(userId, 1);
                    } else if (streamName.contains("file")) {
                        onShareFileState(userId, 1, streamMap);
                    }
                }
            }
        }
    }

    @Override
    public void onMessageReceived(RoomUser fromUser, JSONObject message) {
        super.onMessageReceived(fromUser, message);
        // Messages sent by the local user never count as unread.
        if (fromUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId())){
            return;
        }

        // Unread handling runs only while the message icon is visible, meaning the panel is
        // closed. The count shown is the current size of RoomSession.chatDataCache.
        if(tkLiveChatQAContainer != null && tkLiveChatQAContainer.getIv_message().getVisibility() == View.VISIBLE){
            // 未读数字
            setNoReadChatMessage(RoomSession.chatDataCache.size());
            if(!RoomControler.hideNewMessageReminder()){
                // Unless disabled, a reminder pops up anchored on the message icon. Tapping it
                // dismisses the popup and slides the panel open.
                NewMessageReminderPopWindow.getInstance().showPopupWindow(this,
                        tkLiveChatQAContainer.getIv_message(), fromUser, message);
                NewMessageReminderPopWindow.getInstance().setPopClick(() -> {
                    NewMessageReminderPopWindow.getInstance().dissmis();
                    showQaAnimation();
                });
            }
        }

    }

    //设置未读聊天记录条数
    private void setNoReadChatMessage(int date) {
        tkLiveChatQAContainer.setNoReadChatMessage(date);
    }
}
