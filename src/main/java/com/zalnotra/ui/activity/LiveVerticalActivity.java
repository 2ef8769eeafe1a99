/*
 * Runs a portrait live-broadcast room screen with a whiteboard area, a chat list, small teacher
 * and student video tiles, and a fullscreen video slot, and it reacts to room callbacks inherited
 * from TKBaseActivity. Room signals arrive in onRemotePubMsg and onRemoteDelMsg, where each signal
 * name is first mapped to an integer code and then handled for class begin or end, chat bans,
 * notices, quizzes, sign-in, pushed streams and double-tap fullscreen. Video tiles come from
 * getVideoView and live in videoItemToManyHashMap, keyed by a peer id or by "peerId:cameraId".
 * onUserJoined, onUserPropertyChanged and the signal handlers all read and change that map as
 * tiles move between containers. screenPeerid holds the key of the tile in the fullscreen slot, so
 * a new fullscreen request can first send the previous tile back. A sign-in signal that comes with
 * the initial message list is held until an UpdateTime signal arrives.
 */
package com.zalnotra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.fragment.FaceShareFragment;
import com.classroomsdk.fragment.WBFragment;
import com.classroomsdk.interfaces.FragmentUserVisibleHint;
import com.classroomsdk.interfaces.IWBStateCallBack;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.thirdpartysource.lang3.StringUtils;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.adapter.ChatListAdapter;
import com.zalnotra.entity.ChatData;
import com.zalnotra.entity.CheckRoomBean;
import com.zalnotra.interfaces.TranslateCallback;
import com.zalnotra.interfaces.UploadPhotoPopupWindowClick;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomMediaManager;
import com.zalnotra.room.RoomOperation;
import com.zalnotra.room.RoomSession;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.toolcase.RaseHandTipPopWindow;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.HttpTextView;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.zalnotra.tools.Translate;
import com.zalnotra.tools.TxVideoViewCatchUtils;
import com.zalnotra.ui.holder.BaseVideoItem;
import com.zalnotra.ui.holder.TKVLiveRootHolder;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.live.model.TKSignInModel;
import com.zalnotra.ui.view.FullScreenImageView;
import com.zalnotra.ui.vlive.TKLiveSignDialog;
import com.zalnotra.ui.vlive.TKVLiveNoticeDialog;
import com.zalnotra.ui.vlive.TKVLiveWebViewActivity;
import com.zalnotra.ui.vlive.anwser.TKAnswerDialog;
import com.zalnotra.utils.BlackListUtil;
import com.zalnotra.utils.DataUtil;
import com.zalnotra.utils.DisableChatUtil;
import com.zalnotra.utils.SharePreferenceUtil;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.utils.bgzoom.GestureViewBinder;
import com.zalnotra.viewutils.InputWindowPop;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

/**
 * The activity acts as its own whiteboard state callback, translation callback, click listener and
 * input-popup listener, so all of these components call back into this single instance and share
 * its fields.
 */
public class LiveVerticalActivity extends TKBaseActivity implements IWBStateCallBack, TranslateCallback, FragmentUserVisibleHint,
        GestureViewBinder.OnScaleScrollListener, View.OnClickListener,
        InputWindowPop.InputSelectImageListener, UploadPhotoPopupWindowClick {

    /**
     * Holds every view reference used below; it is created in onCreate from the inflated layout,
     * before any other method reads it.
     */
    private TKVLiveRootHolder mRootHolder;
    /**
     * Keeps the one-time setup in onRoomJoin from running more than once per activity instance;
     * onDestroy sets it back to false.
     */
    private boolean isRoomJoin = false;

    /**
     * The small tile width, 73dp in pixels. The global layout listener in getVideoView compares
     * each tile's measured width with it to tell a small tile from a fullscreen one.
     */
    private int videoWidth;
    /**
     * Width of the 9:16 frame that a double-tapped tile gets in the fullscreen slot; initData
     * computes it so that the frame fits inside the screen.
     */
    private int videoScreenWidth;
    /**
     * Always videoScreenWidth * 16 / 9, taken after any clamping of the width, so the fullscreen
     * frame keeps a 9:16 portrait shape.
     */
    private int videoScreenHeight;
    private TKVLiveNoticeDialog noticeDialog;
    private TKLiveSignDialog signDialog;
    private TKAnswerDialog answerDialog;
    /**
     * Latest notice text from a LiveRoomNoticeInform signal; deleting that signal sets it to "",
     * which makes clickNotice show a "no notice" toast instead of the dialog.
     */
    private String noticeContent;
    private String linkUrl;
    private ChatListAdapter chlistAdapter;
    private InputWindowPop mInputWindowPop;
    private FaceShareFragment mWb_proto;
    private WBFragment wbFragment;
    /**
     * Only read when whiteBoardScale is 2; setWhiteBoardCanvasSize treats it as width divided by
     * height, and onWhiteBoradAction sets it back to 1.00 after any switch to a fixed ratio.
     */
    private double irregular;//不规则白板的宽高比
    private FullScreenImageView mFullScreenImageView;
    /**
     * Selects the canvas ratio in setWhiteBoardCanvasSize: 0 is 4:3, 1 is 16:9 and 2 uses
     * irregular. It starts at 1, so the first sizing, posted from initData, is 16:9.
     */
    private int whiteBoardScale = 1;
    /**
     * Set when an InitSignIn signal comes with the initial message list; the next UpdateTime
     * signal then replays signJson and signTs through acceptSignalingInitSignIn.
     */
    private boolean isSign;
    /**
     * Raw JSON text of the held sign-in signal; it is only used while isSign is true.
     */
    private String signJson;
    /**
     * Timestamp of the held sign-in signal, passed on unchanged to the sign-in dialog when the
     * signal is replayed.
     */
    private long signTs;
    /**
     * Map key of the tile that is now in the fullscreen slot, or "" when no tile is. It is
     * compared with equals(), so it must never be set to null.
     */
    private String screenPeerid = "";

    /**
     * One tile per video key: a plain peer id for single-camera users and "peerId:cameraId" for
     * main or vice cameras. getVideoView adds entries, and the handlers below remove them when a
     * stream stops.
     */
    public HashMap<String, VideoItemToMany> videoItemToManyHashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with no parent, so the root view takes its layout parameters from
        // setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_live_vertical, null, false);
        setContentView(view);
        mRootHolder = new TKVLiveRootHolder(view);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        // The TXLiveBase licence is set only when both the URL and the key are non-empty;
        // otherwise this activity leaves TXLiveBase unconfigured.
        String licenceUrl = FunctionSetManage.getInstance().getTxLicenceUrl();
        String licenceKey = FunctionSetManage.getInstance().getTxLicenceKey();

        if (!TextUtils.isEmpty(licenceUrl) && !TextUtils.isEmpty(licenceKey)) {
            // The listener is registered before setLicence so that the load result of this same
            // call is logged.
            TXLiveBase.setListener(new TXLiveBaseListener() {
                @Override
                public void onLicenceLoaded(int result, String reason) {
                    TKLog.uploadLog("onLicenceLoaded: result:" + result + ", reason:" + reason);
                }
            });
            TXLiveBase.getInstance().setLicence(this, licenceUrl, licenceKey);
        }

        // initData builds the chat adapter, the whiteboard fragments and the video sizes;
        // initListener then only attaches handlers to views that already exist.
        initData();
        initListener();
    }

    private void initData() {
        // Fits a 9:16 frame inside the screen. On a 1080x2400 screen, 1080*16/9 = 1920 is not more
        // than 2400, so the frame is 1080x1920. On 1200x1920, 1200*16/9 = 2133 is more than 1920,
        // so the width becomes 1920*9/16 = 1080 and the height 1920.
        videoScreenWidth = Math.min(ScreenScale.getScreenWidth(), ScreenScale.getScreenHeight());
        int longerSide = Math.max(ScreenScale.getScreenHeight(), ScreenScale.getScreenWidth());
        if (videoScreenWidth * 16 / 9 > longerSide) {
            videoScreenWidth = longerSide * 9 / 16;
        }
        videoScreenHeight = videoScreenWidth * 16 / 9;
        // The 73dp here must match the small tile size in the layout for the placeholder sizing in
        // getVideoView to pick its small-tile branch.
        videoWidth = KeyBoardUtil.dp2px(this, 73);

        mRootHolder.vRoomTitleTv.setText(RoomInfo.getInstance().getRoomName());
        mRootHolder.vRoomIdTv.setText("ID:" + RoomInfo.getInstance().getSerial());

        // The link icon appears only when the room has an ad link URL; clickClearScreen checks
        // linkUrl again so that it never reveals an icon that has no link.
        linkUrl = RoomInfo.getInstance().getAdLinkUrl();
        if (!TextUtils.isEmpty(linkUrl)) {
            mRootHolder.vRoomLinkIv.setVisibility(View.VISIBLE);
        } else {
            mRootHolder.vRoomLinkIv.setVisibility(View.GONE);
        }

        // The chat area is hidden when the room's settings turn off the IM list; its size is still
        // set below.
        if (!RoomControler.isShowImList()) {
            mRootHolder.lin_bottom_chat.setVisibility(View.GONE);
        }

        // The chat area is 70% of the shorter of wid and hid and 30% of the longer one. With 1080
        // and 2400 that gives 756 x 720 pixels.
        int chatListWidth = Math.min(wid, hid) * 7 / 10;
        int chatListHeight = Math.max(wid, hid) * 3 / 10;

        LinearLayout.LayoutParams chatListParams = new LinearLayout.LayoutParams(chatListWidth, chatListHeight);
        mRootHolder.lin_bottom_chat.setLayoutParams(chatListParams);

        // The input button is 36dp high, wraps its text with a 110dp minimum width, and has 14dp
        // side padding, so the hint text sits inside the rounded background.
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, KeyBoardUtil.dp2px(this, 36));
        mRootHolder.tv_input.setMinWidth(KeyBoardUtil.dp2px(this, 110));
        mRootHolder.tv_input.setLayoutParams(editParams);
        mRootHolder.tv_input.setBackgroundResource(R.drawable.bg_vlive_chat_input);
        mRootHolder.tv_input.setTextSize(14);
        mRootHolder.tv_input.setTextColor(ContextCompat.getColor(this, R.color.color_ccffffff));
        mRootHolder.tv_input.setText(getString(R.string.tk_vlive_chat_tips));
        mRootHolder.tv_input.setPadding(KeyBoardUtil.dp2px(this, 14), 0, KeyBoardUtil.dp2px(this, 14), 0);

        // Clears any padding the shared message layout brings, so the vertical-live chat sits
        // flush.
        mRootHolder.rl_message.setPadding(0, 0, 0, 0);

        // The adapter wraps the shared RoomSession.chatList, so code that adds to that list only
        // needs notifyDataSetChanged to show the new row, as onRoomJoin does for the introduction.
        chlistAdapter = new ChatListAdapter(RoomSession.chatList, this, mRootHolder.lv_chat_list);
        mRootHolder.lv_chat_list.setAdapter(chlistAdapter);
        mRootHolder.lv_chat_list.setVLiveType(true);
        chlistAdapter.setVLiveType(true);

        // Tapping an image in the chat creates one FullScreenImageView on the root layout the
        // first time and reuses it for later taps.
        chlistAdapter.setOnChatListImageClickListener(new ChatListAdapter.OnChatListImageClickListener() {
            @Override
            public void onChatListImageClick(String imageUrl) {
                if (mFullScreenImageView == null) {
                    mFullScreenImageView = new FullScreenImageView(LiveVerticalActivity.this, mRootHolder.vRoomRootViewRl);
                }
                mFullScreenImageView.show(imageUrl);
            }
        });

        // Two transactions are used, so each fragment is committed on its own and a skipped add of
        // one does not hold back the other.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentTransaction ft2 = fm.beginTransaction();
        wbFragment = WhiteBoradConfig.getsInstance().CreateWhiteBorad(this);
        mWb_proto = WhiteBoradConfig.getsInstance().CreateWhiteBoardView(allMargin);
        // The whiteboard fragment is added only when it is neither added nor found under its
        // class-name tag, so a fragment the manager already holds is not added twice into
        // wb_container.
        if (!wbFragment.isAdded() && fm.findFragmentByTag(WBFragment.class.getSimpleName()) == null) {
            ft.add(R.id.wb_container, wbFragment, WBFragment.class.getSimpleName());
            ft.commit();
        }
        if (!mWb_proto.isAdded()) {
            ft2.add(R.id.wb_protogenesis, mWb_proto);
            ft2.commit();
        }
        // Registers this activity for the face-share fragment's visibility-hint callback.
        mWb_proto.setFragmentUserVisibleHint(this);

        // Posted so that it runs after the whiteboard container has been laid out;
        // setWhiteBoardCanvasSize reads measured sizes, which would be zero if it were called here
        // directly.
        mRootHolder.vRoomWhiteboardRl.post(new Runnable() {
            @Override
            public void run() {
                setWhiteBoardCanvasSize();
            }
        });
    }

    private void initListener() {
        // The hide overlays, the tiles and the show icons all go to onClick, which uses them as a
        // small state machine: a tap on a tile shows its overlay, a tap on the overlay collapses
        // the tile, and a tap on the show icon restores it.
        mRootHolder.vRoomTeacherVideoHiddenRl.setOnClickListener(this);
        mRootHolder.vRoomStudentVideoHiddenRl.setOnClickListener(this);
        mRootHolder.vRoomTeacherVideoFl.setOnClickListener(this);
        mRootHolder.vRoomTeacherVideoShowIv.setOnClickListener(this);
        mRootHolder.vRoomStudentVideoFl.setOnClickListener(this);
        mRootHolder.vRoomStudentVideoShowIv.setOnClickListener(this);
        mRootHolder.vRoomCloseIv.setOnClickListener(this);
        mRootHolder.vRoomNoteIv.setOnClickListener(this);
        mRootHolder.vRoomCameraIv.setOnClickListener(this);//切换摄像头
        mRootHolder.vRoomVideoCloseIv.setOnClickListener(this);
        mRootHolder.vRoomLinkIv.setOnClickListener(this);
        mRootHolder.vRoomClearIv.setOnClickListener(this);
        mRootHolder.tv_input.setOnClickListener(this);
        // Translation results come back through onResult on this activity.
        Translate.getInstance().setCallback(this, this);
    }

    /**
     * Dispatches every registered view on its id; ids with no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.vRoomCloseIv) {
            exitRoom();

        } else if (i == R.id.vRoomNoteIv) {
            clickNotice();

        } else if (i == R.id.tv_input) {
            clickInputChat();

        } else if (i == R.id.vRoomCameraIv) {//切换摄像头
            // Camera switching is allowed only while the own publish state is 2 or 3, the states
            // that onUserPropertyChanged treats as video shown; otherwise a toast explains why
            // nothing happens.
            if (TKUserUtil.mySelf().getPublishState() != 3 && TKUserUtil.mySelf().getPublishState() != 2) {
                TKToast.showToast(this, getString(R.string.tips_camera), Toast.LENGTH_SHORT);
                return;
            }
            // 切换摄像头
            if (isFrontCamera) {
                // isFrontCamera is flipped before the call, so it always names the camera that was
                // just requested.
                isFrontCamera = false;
                TKRoomManager.getInstance().selectCameraPosition(false);
            } else {
                isFrontCamera = true;
                TKRoomManager.getInstance().selectCameraPosition(true);
            }

        } else if (i == R.id.vRoomVideoCloseIv) {//打开或关闭视频
            // Turns video on or off while keeping the audio part: 1 becomes 3, 3 becomes 1, 2
            // becomes 4 and 4 becomes 2. Elsewhere 2 and 3 count as video shown, 1 and 4 as video
            // paused, and 3 and 1 as audio played. Any other state, 0 included, sends 0.
            int itemPublishState;
            switch (TKUserUtil.mySelf().getPublishState()) {
                case 1:
                    itemPublishState = 3;
                    break;
                case 2:
                    itemPublishState = 4;
                    break;
                case 3:
                    itemPublishState = 1;
                    break;
                case 4:
                    itemPublishState = 2;
                    break;
                default:
                    itemPublishState = 0;
                    break;
            }

            // The buttons are updated at once from the requested state; onUserPropertyChanged sets
            // them again from the user's state when a publishstate change arrives.
            boolean isShowCamera = itemPublishState == 3 || itemPublishState == 2;
            mRootHolder.vRoomVideoCloseIv.setImageResource(isShowCamera ? R.drawable.icon_v_video_close : R.drawable.icon_v_video_open);
            mRootHolder.vRoomCameraIv.setVisibility(isShowCamera ? View.VISIBLE : View.GONE);

            // The new state is sent to everyone as the "publishstate" property; the media changes
            // themselves are made in onUserPropertyChanged.
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", itemPublishState);

        } else if (i == R.id.vRoomLinkIv) {
            // Reads the ad link from RoomInfo again rather than from linkUrl, so the page shown is
            // the current room value.
            Intent intentWebview = new Intent(this, TKVLiveWebViewActivity.class);
            intentWebview.putExtra("url", RoomInfo.getInstance().getAdLinkUrl());
            TKLog.d("  url : " + RoomInfo.getInstance().getAdLinkUrl());
            startActivity(intentWebview);

        } else if (i == R.id.vRoomClearIv) {
            clickClearScreen();

        } else if (i == R.id.vRoomStudentVideoFl) {
            // The hide overlay shows for 2000 ms after a tap on the student tile. A tap on the
            // overlay in that time hides the tile; after that the runnable hides the overlay
            // again. The runnable is not cancelled.
            if (mRootHolder.vRoomStudentVideoHiddenRl.getVisibility() == View.GONE) {
                mRootHolder.vRoomStudentVideoHiddenRl.setVisibility(View.VISIBLE);
                mRootHolder.vRoomStudentVideoHiddenRl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRootHolder.vRoomStudentVideoHiddenRl.setVisibility(View.GONE);
                    }
                }, 2000);
            }

        } else if (i == R.id.vRoomStudentVideoHiddenRl) {
            // Collapsing the student tile shows the small restore icon in its place; the video
            // keeps its parent and is not stopped.
            mRootHolder.vRoomStudentVideoShowIv.setVisibility(View.VISIBLE);
            mRootHolder.vRoomStudentVideoFl.setVisibility(View.GONE);
            mRootHolder.vRoomStudentVideoHiddenRl.setVisibility(View.GONE);

        } else if (i == R.id.vRoomStudentVideoShowIv) {
            // Restoring shows the tile again; its overlay stays hidden until the tile is tapped.
            mRootHolder.vRoomStudentVideoShowIv.setVisibility(View.GONE);
            mRootHolder.vRoomStudentVideoFl.setVisibility(View.VISIBLE);

        } else if (i == R.id.vRoomTeacherVideoFl) {
            // Works like the student tile above: a tap shows the teacher overlay for 2000 ms.
            if (mRootHolder.vRoomTeacherVideoHiddenRl.getVisibility() == View.GONE) {
                mRootHolder.vRoomTeacherVideoHiddenRl.setVisibility(View.VISIBLE);
                mRootHolder.vRoomTeacherVideoHiddenRl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRootHolder.vRoomTeacherVideoHiddenRl.setVisibility(View.GONE);
                    }
                }, 2000);
            }

        } else if (i == R.id.vRoomTeacherVideoHiddenRl) {
            // Collapses the teacher tile and shows its restore icon; only visibility changes.
            mRootHolder.vRoomTeacherVideoShowIv.setVisibility(View.VISIBLE);
            mRootHolder.vRoomTeacherVideoFl.setVisibility(View.GONE);
            mRootHolder.vRoomTeacherVideoHiddenRl.setVisibility(View.GONE);

        } else if (i == R.id.vRoomTeacherVideoShowIv) {
            mRootHolder.vRoomTeacherVideoShowIv.setVisibility(View.GONE);
            mRootHolder.vRoomTeacherVideoFl.setVisibility(View.VISIBLE);
        }
    }

    private void showChatPopupWindow() {
        // Returns at once when the list is already visible, so calling this again does not reset
        // its position.
        if (mRootHolder.lv_chat_list.getVisibility() == View.VISIBLE) {
            return;
        }

        // Resets any horizontal offset so that the list is fully on screen when it is revealed.
        mRootHolder.lv_chat_list.setTranslationX(0);
        mRootHolder.lv_chat_list.setVisibility(View.VISIBLE);
        mRootHolder.lv_chat_list.setEnabled(true);

        // Patrol and auditor users get INVISIBLE, which keeps the layout space but hides the
        // input; the other listed roles get VISIBLE, and a role matching none of the checks leaves
        // the input as it is.
        if (TKUserUtil.mySelf_isTeacher()) {
            mRootHolder.tv_input.setVisibility(View.VISIBLE);
        } else if (TKUserUtil.mySelf_isStudent()) {
            mRootHolder.tv_input.setVisibility(View.VISIBLE);
        } else if (TKUserUtil.mySelf_isSpectator()) {
            mRootHolder.tv_input.setVisibility(View.VISIBLE);
        } else if (TKUserUtil.mySelf_isPatrol()) {
            mRootHolder.tv_input.setVisibility(View.INVISIBLE);
        } else if (TKUserUtil.mySelf_isPlayback()) {
            mRootHolder.tv_input.setVisibility(View.VISIBLE);
        } else if (TKUserUtil.mySelf_isAuditors()) {
            mRootHolder.tv_input.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggled by the clear-screen button; initViewByRoomTypeAndTeacher also reads it so that the
     * hand-up button stays hidden while the screen is cleared.
     */
    private boolean isClearScreen = false;

    private void clickClearScreen() {
        // Each press flips the flag, so two presses restore the original layout.
        isClearScreen = !isClearScreen;

        // 清屏样式设置
        {
            mRootHolder.vRoomClearIv.setImageResource(isClearScreen ? R.drawable.icon_v_clear_selected : R.drawable.icon_v_clear);
            mRootHolder.vRoomTitleContainerRl.setVisibility(isClearScreen ? View.GONE : View.VISIBLE);
            mRootHolder.vRoomNoteIv.setVisibility(isClearScreen ? View.GONE : View.VISIBLE);
            mRootHolder.vRoomChatLl.setVisibility(isClearScreen ? View.GONE : View.VISIBLE);
            // Hand-up is brought back only when class has begun and hand-up is allowed, so leaving
            // clear-screen mode before class does not show it.
            if (RoomSession.isClassBegin && isShowHandup) {
                mRootHolder.rl_hand_up.setVisibility(isClearScreen ? View.GONE : View.VISIBLE);
            }
            // The link icon is switched only when a link exists; without one it stays hidden in
            // both modes.
            if (!TextUtils.isEmpty(linkUrl)) {
                // 需要判断有无URL，没有则不显示
                mRootHolder.vRoomLinkIv.setVisibility(isClearScreen ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * A blacklisted user is blocked first. Spectators are also blocked during an all-chat ban or
     * when on the blacklist. Patrol users never get the input box. The toast shows the localized
     * forbidden-words message.
     */
    private void clickInputChat() {
        // The property is read only when the key is present, and its value must be a Boolean for
        // the cast.
        if (TKUserUtil.mySelf().getProperties().containsKey("inblacklist")) {
            if ((Boolean) TKUserUtil.mySelf().getProperties().get("inblacklist")) {
                TKToast.customToastOnce(this, getString(R.string.tk_vlive_chat_forbidden_words));
                return;
            }
        }

        // Only spectators are checked against the all-chat ban and the BlackListUtil flag;
        // acceptSignalingEveryoneBanChat sets the ban flag and
        // acceptSignalingCancelEveryoneBanChat clears it.
        if (TKUserUtil.mySelf_isSpectator()) {
            if (DisableChatUtil.isAllDisChatNew || BlackListUtil.ISBLACKLISTT) {//全体禁言 或者 黑名单有我
                TKToast.customToast(this, getString(R.string.tk_vlive_chat_forbidden_words3));
            } else {
                if (!TKUserUtil.mySelf_isPatrol()) {
                    showInputPopup();
                }
            }
        } else {
            // Users who are not spectators skip the ban checks and reach the popup unless they are
            // patrol users.
            if (!TKUserUtil.mySelf_isPatrol()) {
                showInputPopup();
            }
        }
    }

    private void showInputPopup(){
        // The popup is built once over the shared chat list and reused; later calls only show it
        // again, anchored on the root layout and using wid.
        if (mInputWindowPop == null) {
            mInputWindowPop = new InputWindowPop(this, RoomSession.chatList, 0);
            mInputWindowPop.setVLiveType(true);
        }
        mInputWindowPop.showInputPopupWindow(wid, 0, mRootHolder.vRoomRootViewRl, mRootHolder.cb_message, 0, false, this);
    }

    private void clickNotice() {
        // A null or empty notice text both count as no notice.
        if (TextUtils.isEmpty(noticeContent)) {
            TKToast.showToast(this, R.string.not_notice, Toast.LENGTH_SHORT);
        } else {
            showLiveNoticeDialog();
        }
    }

    @Override
    public void onBackPressed() {
        exitRoom();
    }

    private void exitRoom() {
        // The leave is logged before leaveRoom so that the record exists even if the leave fails.
        TKLog.uploadLogWithLeaveRoom("type=tk_leave_room_click&message=LiveVerticalActivity.exitRoom");
        TKRoomManager.getInstance().leaveRoom();//离开教室
        // When the session is no longer in a room, cleanup runs here at once; otherwise it runs
        // from onRoomLeave when the leave completes.
        if (!RoomSession.isInRoom) {
            onRoomRelease();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a later join on this object would run the setup again.
        isRoomJoin = false;
    }

    @Override
    public void onRoomRelease() {
        super.onRoomRelease();
        // Cleanup order: reset the shared session, release the Tx players, tell RoomClient the
        // leave is complete, destroy the room manager, and only then finish the activity.
        RoomSession.getInstance().resetRoomSession();
        TxVideoViewCatchUtils.getmInstance().onRelease();

        RoomClient.getInstance().leftRoomComplete();
        TKRoomManager.getInstance().destroy();
        finish();
    }

    @Override
    public void onRoomLeave() {
        super.onRoomLeave();
        // Every room leave, whether from exitRoom or from a class-over signal, ends in the same
        // release and finish.
        onRoomRelease();
    }

    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        // Later join callbacks still reach super.onRoomJoin above, but return here before the
        // setup below.
        if (isRoomJoin) {
            return;
        }
        isRoomJoin = true;

        super.onRoomJoin();

        // Shows 00:00:00 until the timer started by acceptSignalingUpdateTime begins ticking.
        updateTime(true);
        //直播简介
        String liveIntroduction = RoomInfo.getInstance().getLiveIntroduction();
        if (!TextUtils.isEmpty(liveIntroduction)) {
            // A non-empty live introduction is added to the shared chat list as a system message,
            // so it shows as the first entry the adapter draws after this join.
            ChatData chat = new ChatData();
            chat.setStystemMsg(true);
            chat.setMessage(liveIntroduction);
            TKLog.d("liveIntroduction :" + liveIntroduction);
            RoomSession.chatList.add(chat);
        }
        // The adapter is created in onCreate, so the null check only matters if a join arrives
        // before that.
        if (chlistAdapter !=null)chlistAdapter.notifyDataSetChanged();

        // The user's own blacklist state is fetched only for students and spectators.
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
            BlackListUtil.getMeCatchBlackState(this);
        }
        // Reveals the chat list and picks the input visibility for the user's role.
        showChatPopupWindow();

        // Decides from the class state whether the hand-up button is shown.
        initViewByRoomTypeAndTeacher();

        // Connects the hand-up icon, text and container to the shared hand-up logic.
        RoomOperation.getInstance().handAction(mRootHolder.iv_hand_up, mRootHolder.txt_hand_up, mRootHolder.rl_hand_up, this);

    }

    @Override
    public void onUserLeft(RoomUser user) {
        super.onUserLeft(user);
        // Role 0 hides the whole teacher tile area and role 2 the student area; the tiles stay in
        // videoItemToManyHashMap.
        if (user.getRole() == 0) {
            // 如果老师退出
            mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.GONE);
        } else if (user.getRole() == 2) {
            mRootHolder.vRoomStudentVideoContainerRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInfo(int i, String text) {
        super.onInfo(i, text);
        // For info code 1506, every cached Tx URL key of the form "userId:streamId" is checked.
        // Keys without a colon are skipped, and the stream part is taken after the first colon.
        if (i == 1506) {
            for (String key : TxVideoViewCatchUtils.getmInstance().getUrlArrayList().keySet()) {
                if (!key.contains(":")) continue;
                String streamid = key.substring(key.indexOf(":") + 1);
                JSONObject option = (JSONObject) TxVideoViewCatchUtils.getmInstance().getMediaOptions().get(key);
                // A stream whose id contains "media" and whose options set video to true fills the
                // fullscreen slot at match_parent and is played there.
                if (streamid.contains("media") && option != null && option.has("video") && option.optBoolean("video")
                ) {
                    RoomSession.isPublishMp4 = true;
                    VideoItemToMany mp4VideoView = getVideoView(key);
                    // getVideoView has already stored the tile under the same key, so this put
                    // only overwrites it with itself.
                    videoItemToManyHashMap.put(mp4VideoView.peerid, mp4VideoView);
                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(mp4VideoView.parent);
                    mRootHolder.vRoomVideoFullscreenRl.addView(mp4VideoView.parent);
                    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mp4VideoView.parent.getLayoutParams());
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mp4VideoView.parent.setLayoutParams(layoutParams);
                    RoomMediaManager.getInstance().playVideo(mp4VideoView.peerid, mp4VideoView, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                }
            }
        }
    }

    @Override
    public void onUserJoined(RoomUser user, boolean inList) {
        super.onUserJoined(user, inList);

        // Only users from the initial list who are publishing (state above 0) get tiles here;
        // other users return at once.
        if (!inList || user.getPublishState() <= 0) {
            return;
        }

        // Nothing below runs unless RoomMediaManager reports that Tx video is ready.
        if (RoomMediaManager.getInstance().initTxVideo()) {
            // Users with neither camera id use their plain peer id as the key. A user with camera
            // ids instead gets a main-camera tile, a vice-camera tile, or both, keyed as
            // "peerId:cameraId".
            if (StringUtils.isEmpty(user.getTkMainCamera()) && StringUtils.isEmpty(user.getTkViceCamera())) {
                // Each early return here leaves the whole method, so the vice-camera and teacher
                // checks below are also skipped.
                if (videoItemToManyHashMap.containsKey(user.getPeerId())) {
                    return;
                }
                VideoItemToMany itemVo = getVideoView(user.getPeerId());
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(itemVo.parent);
                // Role 0 goes into the teacher frame, and roles 2 and 98 into the student frame.
                // Any other role gets a tile that is played but not attached here.
                if (user.getRole() == 0) {
                    mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.VISIBLE);
                    mRootHolder.vRoomTeacherVideoFl.addView(itemVo.parent);
                } else if (user.getRole() == 2 || user.getRole() == 98) {
                    mRootHolder.vRoomStudentVideoFl.addView(itemVo.parent);
                    mRootHolder.vRoomStudentVideoContainerRl.setVisibility(View.VISIBLE);
                    // With state 4 or 1 the video surface is hidden and the mic placeholder shown,
                    // matching how onUserPropertyChanged treats those states.
                    if (user.getPublishState() == 4 || user.getPublishState() == 1) {//视频关闭
                        itemVo.txsf_video.setVisibility(View.GONE);
                        itemVo.img_video_back.setVisibility(View.VISIBLE);
                    }
                }

                // For roles 0, 2 and 98 the parent has just been added to a FrameLayout, which
                // makes this cast valid; the tile then fills its frame.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemVo.parent.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                itemVo.parent.setLayoutParams(params);

                // getVideoView has already stored the tile, so this put keeps the same entry.
                videoItemToManyHashMap.put(itemVo.peerid, itemVo);
                RoomMediaManager.getInstance().playVideo(itemVo.peerid, itemVo, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
            }

            // A main-camera tile is keyed "peerId:mainCamera". For example, peer "u1" with camera
            // "camA" gives "u1:camA".
            if (!StringUtils.isEmpty(user.getTkMainCamera())) {
                if (videoItemToManyHashMap.containsKey(user.getPeerId() + ":" + user.getTkMainCamera())) {
                    return;
                }
                VideoItemToMany itemVo = getVideoView(user.getPeerId() + ":" + user.getTkMainCamera());
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(itemVo.parent);
                if (user.getRole() == 0) {
                    mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.VISIBLE);
                    mRootHolder.vRoomTeacherVideoFl.addView(itemVo.parent);
                } else if (user.getRole() == 2 || user.getRole() == 98) {
                    mRootHolder.vRoomStudentVideoFl.addView(itemVo.parent);
                    mRootHolder.vRoomStudentVideoContainerRl.setVisibility(View.VISIBLE);
                    if (user.getPublishState() == 4 || user.getPublishState() == 1) {//视频关闭
                        itemVo.txsf_video.setVisibility(View.GONE);
                        itemVo.img_video_back.setVisibility(View.VISIBLE);
                    }
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemVo.parent.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                itemVo.parent.setLayoutParams(params);

                videoItemToManyHashMap.put(itemVo.peerid, itemVo);
                // Uses the play overload that takes a camera id, so the main camera's stream is
                // chosen.
                RoomMediaManager.getInstance().playVideo(itemVo.peerid, itemVo, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED, user.getTkMainCamera());
            }

            if (!StringUtils.isEmpty(user.getTkViceCamera())) {
                if (videoItemToManyHashMap.containsKey(user.getPeerId() + ":" + user.getTkViceCamera())) {
                    return;
                }
                // The vice-camera tile is only created and stored here; it is neither attached nor
                // played until a double-tap puts it in the fullscreen slot.
                VideoItemToMany itemVo = getVideoView(user.getPeerId() + ":" + user.getTkViceCamera());
                videoItemToManyHashMap.put(itemVo.peerid, itemVo);
            }

            // A teacher whose video is closed (state 4 or 1) has the whole teacher area hidden
            // after the tile is built.
            if (user.getRole() == 0) {
                if (user.getPublishState() == 4 || user.getPublishState() == 1) {//视频关闭
                    mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onMessageReceived(RoomUser roomUser, JSONObject jsonObject) {
        // Only refreshes the chat list; the user and message passed in are not read here.
        chlistAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> tmpMap, String fromID) {
        super.onUserPropertyChanged(user, tmpMap, fromID);

        // The hand-up button is reset on any publishstate change, or when the own raisehand
        // property was changed by someone else.
        if (tmpMap.containsKey("publishstate") ||
                (tmpMap.containsKey("raisehand") && user.getPeerId().equals(TKUserUtil.mySelf().getPeerId()) && !fromID.equals(user.getPeerId()))) {
            // Applies only to the user's own record as a student or spectator, and only while
            // raisehand is no longer true.
            if ((TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) && user.getPeerId().equals(TKUserUtil.mySelf().getPeerId())
                    && !Tools.isTure(TKUserUtil.mySelf().getProperties().get("raisehand"))) {//之前不是举手状态的

                // States other than 0, 2 and 4 get the plain raise label in the first color and
                // close the hand-up tip.
                if (TKUserUtil.mySelf().getPublishState() != 0 && TKUserUtil.mySelf().getPublishState() != 2 && TKUserUtil.mySelf().getPublishState() != 4) {
                    mRootHolder.rl_hand_up.setBackgroundResource(R.drawable.transparent);
                    mRootHolder.iv_hand_up.setImageResource(R.drawable.icon_v_handup);
                    mRootHolder.txt_hand_up.setText(R.string.raise);
                    mRootHolder.txt_hand_up.setTextColor(this.getResources().getColor(R.color.color_80ffffff));
                    RaseHandTipPopWindow.getInstance().dismiss();
                } else {
                    // States 0, 2 and 4 get the label in the other color, and the raisehand
                    // property is cleared for everyone so the hand goes down.
                    mRootHolder.rl_hand_up.setBackgroundResource(R.drawable.transparent);
                    mRootHolder.iv_hand_up.setImageResource(R.drawable.icon_v_handup);
                    mRootHolder.txt_hand_up.setTextColor(this.getResources().getColor(R.color.color_BA4803_));
                    mRootHolder.txt_hand_up.setText(R.string.raise);

                    TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(),
                            RoomPubMsgToIdUtil.getInstance().getToAll(), "raisehand", false);
                }
            }
        }

        // Blacklist changes matter here only for the user's own record; BlackListUtil then updates
        // the input label and the popup.
        if (tmpMap.containsKey("inblacklist")) {
            if (user == null) {
                return;
            }
            // Tools.isTure turns the raw property value into a boolean before it is passed on.
            boolean result = Tools.isTure(tmpMap.get("inblacklist"));

            // 如果是自己变更属性，则赋值黑名单标记
            if (TKUserUtil.mySelf().getPeerId().equals(user.getPeerId())) {
                BlackListUtil.setBlackList(this, result, mRootHolder.tv_input, mInputWindowPop);
            }
        }

        // An empty tk_vicecamera value means that the other keys in this same change are video
        // keys. Each one with the value 0 is stopped, detached and removed from the map, and every
        // such value must be an Integer for the cast.
        if (tmpMap.containsKey("tk_vicecamera") && StringUtils.isEmpty(tmpMap.get("tk_vicecamera").toString())) {
            for (String playerKey : tmpMap.keySet()) {
                if (playerKey.equals("tk_vicecamera")) {
                    continue;
                }
                if ((int) tmpMap.get(playerKey) == 0) {
                    if (videoItemToManyHashMap.containsKey(playerKey)) {
                        RoomMediaManager.getInstance().unPlayVideo(playerKey);
                        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToManyHashMap.get(playerKey).parent);
                        videoItemToManyHashMap.remove(playerKey);
                    }
                }
            }
            // Returns after clearing the vice camera, so none of the publishstate handling below
            // runs for this change.
            return;
        }

        // Users with neither camera id are handled by plain peer id and the "publishstate" key;
        // users with cameras go to the else branch, which uses "publishstate:<cameraId>" keys.
        if (StringUtils.isEmpty(user.getTkViceCamera()) && StringUtils.isEmpty(user.getTkMainCamera())) {
            if (tmpMap.containsKey("publishstate")) {
                // Own controls: states 2 and 3 show the camera switch and the video button as
                // "close"; any other state hides the switch, and state 0 also hides the video
                // button.
                if (user.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
                    if (TKUserUtil.mySelf().getPublishState() == 2 || TKUserUtil.mySelf().getPublishState() == 3) {
                        if (mRootHolder.vRoomCameraIv.getVisibility() != View.VISIBLE) {
                            mRootHolder.vRoomCameraIv.setVisibility(View.VISIBLE);
                            mRootHolder.vRoomVideoCloseIv.setVisibility(View.VISIBLE);
                        }
                        mRootHolder.vRoomVideoCloseIv.setImageResource(R.drawable.icon_v_video_close);
                    } else {
                        if (mRootHolder.vRoomCameraIv.getVisibility() != View.GONE) {
                            mRootHolder.vRoomCameraIv.setVisibility(View.GONE);
                        }
                        mRootHolder.vRoomVideoCloseIv.setImageResource(R.drawable.icon_v_video_open);
                        if (TKUserUtil.mySelf().getPublishState() == 0) {
                            mRootHolder.vRoomVideoCloseIv.setVisibility(View.GONE);
                        } else {
                            mRootHolder.vRoomVideoCloseIv.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // States 2 and 3 resume the tile's video; 3 also plays audio and 2 stops it. With
                // no tile for the peer the whole method returns.
                if (user.getPublishState() == 2 || user.getPublishState() == 3) {
                    if (videoItemToManyHashMap.get(user.getPeerId()) == null) {
                        return;
                    }
                    RoomMediaManager.getInstance().onResumeLiveVideo(videoItemToManyHashMap.get(user.getPeerId()));

                    if (user.getPublishState() == 3) {
                        RoomMediaManager.getInstance().playAudio(user.getPeerId());
                    }

                    if (user.getPublishState() == 2) {
                        RoomMediaManager.getInstance().unPlayAudio(user.getPeerId());
                    }

                    videoItemToManyHashMap.get(user.getPeerId()).img_video_back.setVisibility(View.GONE);

                    if (videoItemToManyHashMap.get(user.getPeerId()).txsf_video != null) {
                        videoItemToManyHashMap.get(user.getPeerId()).txsf_video.setVisibility(View.VISIBLE);
                    }

                    if (videoItemToManyHashMap.get(user.getPeerId()).sf_video != null) {
                        videoItemToManyHashMap.get(user.getPeerId()).sf_video.setVisibility(View.VISIBLE);
                    }

                    if (user.getRole() == 0) {
                        mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.VISIBLE);
                    }

                    // The tile in the fullscreen slot gets the same pair of visibilities, so its
                    // placeholder stays hidden.
                    if (screenPeerid.equals(user.getPeerId())) {
                        videoItemToManyHashMap.get(user.getPeerId()).txsf_video.setVisibility(View.VISIBLE);
                        videoItemToManyHashMap.get(user.getPeerId()).img_video_back.setVisibility(View.GONE);
                    }
                } else {
                    // States 4 and 1 pause the video and show the placeholder; 4 also stops audio
                    // while 1 keeps playing it, and a teacher's area is hidden.
                    if (user.getPublishState() == 4 || user.getPublishState() == 1) {
                        if (videoItemToManyHashMap.get(user.getPeerId()) == null) {
                            return;
                        }
                        RoomMediaManager.getInstance().onPauseVideo(user.getPeerId());

                        if (user.getPublishState() == 4) {
                            RoomMediaManager.getInstance().unPlayAudio(user.getPeerId());
                        } else if (user.getPublishState() == 1) {
                            RoomMediaManager.getInstance().playAudio(user.getPeerId());
                        }

                        if (videoItemToManyHashMap.get(user.getPeerId()).sf_video != null) {
                            videoItemToManyHashMap.get(user.getPeerId()).sf_video.setVisibility(View.GONE);
                        }
                        if (videoItemToManyHashMap.get(user.getPeerId()).txsf_video != null) {
                            videoItemToManyHashMap.get(user.getPeerId()).txsf_video.setVisibility(View.GONE);
                        }
                        // img_video_back is set without a null check, while sf_video and
                        // txsf_video are checked first.
                        videoItemToManyHashMap.get(user.getPeerId()).img_video_back.setVisibility(View.VISIBLE);

                        if (screenPeerid.equals(user.getPeerId())) {
                            videoItemToManyHashMap.get(user.getPeerId()).txsf_video.setVisibility(View.GONE);
                            videoItemToManyHashMap.get(user.getPeerId()).img_video_back.setVisibility(View.VISIBLE);
                        }

                        if (user.getRole() == 0) {
                            mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other state, such as 0, removes the peer fully: playback stops, the
                        // tile is detached and its key leaves the map, so a later publish builds a
                        // new tile.
                        RoomMediaManager.getInstance().unPlayVideo(user.getPeerId());
                        if (videoItemToManyHashMap.get(user.getPeerId()) != null) {
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToManyHashMap.get(user.getPeerId()).parent);
                        }
                        videoItemToManyHashMap.remove(user.getPeerId());
                        if (user.getRole() == 0) {
                            mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // The user's own buttons follow the same rules as the single-camera branch above.
            if (user.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
                if (TKUserUtil.mySelf().getPublishState() == 2 || TKUserUtil.mySelf().getPublishState() == 3) {
                    if (mRootHolder.vRoomCameraIv.getVisibility() != View.VISIBLE) {
                        mRootHolder.vRoomCameraIv.setVisibility(View.VISIBLE);
                        mRootHolder.vRoomVideoCloseIv.setVisibility(View.VISIBLE);
                    }
                    mRootHolder.vRoomVideoCloseIv.setImageResource(R.drawable.icon_v_video_close);
                } else {
                    if (mRootHolder.vRoomCameraIv.getVisibility() != View.GONE) {
                        mRootHolder.vRoomCameraIv.setVisibility(View.GONE);
                    }
                    mRootHolder.vRoomVideoCloseIv.setImageResource(R.drawable.icon_v_video_open);
                    if (TKUserUtil.mySelf().getPublishState() == 0) {
                        mRootHolder.vRoomVideoCloseIv.setVisibility(View.GONE);
                    } else {
                        mRootHolder.vRoomVideoCloseIv.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Main-camera changes arrive under "publishstate:" plus the main camera id, and the
            // tile is looked up as "peerId:mainCamera".
            if (tmpMap.containsKey("publishstate:" + user.getTkMainCamera())) {
                VideoItemToMany itemVo = videoItemToManyHashMap.get(user.getPeerId() + ":" + user.getTkMainCamera());
                if (user.getPublishState() == 2 || user.getPublishState() == 3) {
                    if (itemVo == null) {
                        return;
                    }
                    RoomMediaManager.getInstance().onResumeLiveVideo(itemVo);

                    if (user.getPublishState() == 3) {
                        RoomMediaManager.getInstance().playAudio(itemVo.peerid);
                    }

                    if (user.getPublishState() == 2) {
                        RoomMediaManager.getInstance().unPlayAudio(itemVo.peerid);
                    }

                    itemVo.img_video_back.setVisibility(View.GONE);
                    itemVo.txsf_video.setVisibility(View.VISIBLE);

                    if (screenPeerid.equals(itemVo.getPeerid())) {
                        itemVo.txsf_video.setVisibility(View.VISIBLE);
                        itemVo.img_video_back.setVisibility(View.GONE);
                    } else {
                        if (user.getRole() == 0) {
                            mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (itemVo == null) {
                        return;
                    }
                    if (user.getPublishState() == 4 || user.getPublishState() == 1) {
                        RoomMediaManager.getInstance().onPauseVideo(itemVo.peerid);

                        if (user.getPublishState() == 4) {
                            RoomMediaManager.getInstance().unPlayAudio(itemVo.peerid);
                        } else if (user.getPublishState() == 1) {
                            RoomMediaManager.getInstance().playAudio(itemVo.peerid);
                        }

                        itemVo.txsf_video.setVisibility(View.GONE);
                        // While any tile fills the fullscreen slot, a paused main-camera tile
                        // hides its placeholder; the check just below shows it again when this
                        // tile is the fullscreen one.
                        if (mRootHolder.vRoomVideoFullscreenRl.getChildCount() > 0) {
                            itemVo.img_video_back.setVisibility(View.GONE);
                        } else {
                            itemVo.img_video_back.setVisibility(View.VISIBLE);
                        }

                        if (screenPeerid.equals(itemVo.getPeerid())) {
                            itemVo.txsf_video.setVisibility(View.GONE);
                            itemVo.img_video_back.setVisibility(View.VISIBLE);
                        } else {
                            if (user.getRole() == 0) {
                                mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // For other states, such as 0, the teacher area is hidden and the
                        // main-camera tile is stopped, detached and removed from the map.
                        if (user.getRole() == 0) {
                            mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.GONE);
                        }
                        RoomMediaManager.getInstance().unPlayVideo(itemVo.getPeerid());
                        if (videoItemToManyHashMap.get(itemVo.getPeerid()) != null) {
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToManyHashMap.get(itemVo.getPeerid()).parent);
                        }
                        videoItemToManyHashMap.remove(itemVo.getPeerid());
                    }
                }
            } else if (tmpMap.containsKey("publishstate:" + user.getTkViceCamera())) {
                // A vice-camera change acts on the raw value in the change map, not on the user's
                // publish state. 2 resumes and shows the video, 4 pauses and shows the
                // placeholder, and any other value changes nothing.
                VideoItemToMany itemVo = videoItemToManyHashMap.get(user.getPeerId() + ":" + user.getTkViceCamera());
                if (itemVo == null) {
                    return;
                }
                if ((int) tmpMap.get("publishstate:" + user.getTkViceCamera()) == 2) {
                    RoomMediaManager.getInstance().onResumeLiveVideo(itemVo);
                    itemVo.img_video_back.setVisibility(View.GONE);
                    itemVo.txsf_video.setVisibility(View.VISIBLE);
                } else if ((int) tmpMap.get("publishstate:" + user.getTkViceCamera()) == 4) {
                    RoomMediaManager.getInstance().onPauseVideo(itemVo.peerid);
                    itemVo.img_video_back.setVisibility(View.VISIBLE);
                    itemVo.txsf_video.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onUserAudioStatus(String peerId, int status) {
        super.onUserAudioStatus(peerId, status);
    }

    @Override
    public void onUserVideoStatus(String peerId, int status, String deviceId) {
        super.onUserVideoStatus(peerId, status, deviceId);
    }

    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object data, boolean isInList, String fromID) {
        super.onRemotePubMsg(id, name, ts, data, isInList, fromID);
        // String data is used as it is and Map data is turned into JSON text; any other type
        // leaves s null. The OnPushStream and doubleClickVideo cases parse data.toString()
        // instead.
        String s = null;
        if (data != null) {
            if (data instanceof String) {
                s = (String) data;
            } else if (data instanceof Map) {
                JSONObject jsonObject = new JSONObject((Map) data);
                s = jsonObject.toString();
            }
        }

        // Names are first turned into codes and then handled; an unknown name keeps -1 and matches
        // no case.
        int code = -1;
        switch (name) {
            case "OnPushStream":
                code = 4;
                break;
            case "ClassBegin": //0
                code = 0;
                break;
            case "EveryoneBanChat"://1
                code = 1;
                break;
            case "LiveRoomNoticeInform"://2
                code = 2;

                break;
            case "Question"://3
                code = 3;
                break;
            case "doubleClickVideo":
                code = 5;
                break;
            case "UpdateTime":
                code = 6;
                break;
            case "InitSignIn":
                code = 7;
                break;
            case "PublishResult":
                code = 8;
                break;
        }
        // Each code calls its own handler. The stream, double-tap and sign-in cases are handled
        // inline below, and the sign-in case waits for UpdateTime when it comes from the initial
        // list.
        switch (code) {
            case 0://ClassBegin
                acceptSignalingClassBegin(isInList);
                break;
            case 1://EveryoneBanChat
                acceptSignalingEveryoneBanChat(ts, isInList);
                break;
            case 2://LiveRoomNoticeInform
                acceptSignalingLiveRoomNoticeInform(s, isInList);
                break;
            case 3://Question
                TKLog.d("Question 答题器");
                acceptQuestion(s, ts, isInList);
                break;
            case 4: //OnPushStream
                try {
                    // A missing streamlist array throws a NullPointerException at length(), which
                    // the JSONException catch does not handle.
                    JSONObject dataStream = new JSONObject(data.toString());
                    JSONArray streamlist = dataStream.optJSONArray("streamlist");
                    for (int i = 0; i < streamlist.length(); i++) {
                        JSONObject pullurl = ((JSONObject) streamlist.get(i)).optJSONObject("pullurl");
                        // Entries whose pullurl is empty are skipped. The break at the end of the
                        // loop body means the first entry with a URL is the only one processed.
                        if (pullurl.length() == 0) {
                            continue;
                        }
                        String tkUserId = ((JSONObject) streamlist.get(i)).optString("userid");
                        String sid = ((JSONObject) streamlist.get(i)).optString("extensionid");
                        // URL choice: the webrtc entry first, then rtmp, and otherwise the value
                        // of the first key the iterator returns. It is stored against the
                        // extensionid.
                        if (pullurl.has("webrtc")) {
                            TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(sid, pullurl.optString("webrtc"));
                        } else if (pullurl.has("rtmp")) {
                            TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(sid, pullurl.optString("rtmp"));
                        } else {
                            Iterator iterator = pullurl.keys();
                            String o = (String) iterator.next();
                            String url = pullurl.get(o).toString();
                            TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(sid, url);
                        }
                        // When extensionid differs from userid, the user id is removed from it to
                        // get the stream suffix. For example, userid "u1" with extensionid
                        // "u1media1" gives "media1", which marks a video file stream.
                        if (!tkUserId.equals(sid)) {
                            JSONObject option = ((JSONObject) streamlist.get(i)).optJSONObject("options");
                            String newStreamId = sid.replace(tkUserId, "");
                            if (newStreamId.contains("media") && option.has("video") && option.optBoolean("video")) {
                                RoomSession.isPublishMp4 = true;
                                // A file stream marks isPublishMp4 either way, but only a live
                                // signal, not one from the initial list, puts it in the fullscreen
                                // slot and plays it.
                                if (!isInList) {
                                    VideoItemToMany mp4VideoView = getVideoView(sid);
                                    videoItemToManyHashMap.put(mp4VideoView.peerid, mp4VideoView);
                                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(mp4VideoView.parent);
                                    mRootHolder.vRoomVideoFullscreenRl.addView(mp4VideoView.parent);
                                    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mp4VideoView.parent.getLayoutParams());
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                    mp4VideoView.parent.setLayoutParams(layoutParams);
                                    RoomMediaManager.getInstance().playVideo(mp4VideoView.peerid, mp4VideoView, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                                }
                            }
                        }

                        // Tiles are placed here only for live signals; signals from the initial
                        // list only record URLs, and onUserJoined builds those tiles.
                        if (!isInList) {
                            // The room user is looked up by the part of userid before any colon;
                            // the result is used without a null check, so the user must be known
                            // to TKRoomManager.
                            RoomUser user = TKRoomManager.getInstance().getUser(tkUserId.contains(":") ? tkUserId.substring(0, tkUserId.indexOf(":")) : tkUserId);
                            if (user.getRole() == 0) {
                                // A teacher's vice-camera stream is only registered in the map;
                                // the teacher frame keeps showing the main or single camera.
                                if (!StringUtils.isEmpty(user.getTkViceCamera()) && sid.contains(user.getTkViceCamera())) {
                                    VideoItemToMany itemVo;
                                    if (!videoItemToManyHashMap.containsKey(user.getPeerId())) {
                                        itemVo = getVideoView(user.getPeerId() + ":" + user.getTkViceCamera());
                                        videoItemToManyHashMap.put(itemVo.peerid, itemVo);
                                    } else {
                                        itemVo = videoItemToManyHashMap.get(user.getPeerId());
                                    }
                                    videoItemToManyHashMap.put(itemVo.peerid, itemVo);
                                } else {
                                    VideoItemToMany itemVo;
                                    // The key is the plain peer id when there is no main camera,
                                    // and otherwise "peerId:mainCamera", the same rule
                                    // onUserJoined uses.
                                    if (!videoItemToManyHashMap.containsKey(user.getPeerId() + (StringUtils.isEmpty(user.getTkMainCamera()) ? "" : (":" + user.getTkMainCamera())))) {
                                        itemVo = getVideoView(user.getPeerId() + (StringUtils.isEmpty(user.getTkMainCamera()) ? "" : (":" + user.getTkMainCamera())));
                                        videoItemToManyHashMap.put(itemVo.peerid, itemVo);
                                    } else {
                                        itemVo = videoItemToManyHashMap.get(user.getPeerId() + (StringUtils.isEmpty(user.getTkMainCamera()) ? "" : (":" + user.getTkMainCamera())));
                                    }

                                    // The tile is detached from any old parent before being added
                                    // to the teacher frame, since a view may have only one parent.
                                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(itemVo.parent);
                                    mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.VISIBLE);
                                    mRootHolder.vRoomTeacherVideoFl.addView(itemVo.parent);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemVo.parent.getLayoutParams();
                                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                    itemVo.parent.setLayoutParams(params);
                                    RoomMediaManager.getInstance().playVideo(itemVo.peerid, itemVo, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                                }

                            } else if (user.getRole() == 2 || user.getRole() == 98) {
                                // Student tiles (roles 2 and 98) go into the student frame. A
                                // state of 1 shows the placeholder, and playback starts only when
                                // the user is publishing.
                                VideoItemToMany itemVo;
                                if (!videoItemToManyHashMap.containsKey(user.getPeerId())) {
                                    itemVo = getVideoView(user.getPeerId() + (StringUtils.isEmpty(user.getTkMainCamera()) ? "" : (":" + user.getTkMainCamera())));
                                    videoItemToManyHashMap.put(itemVo.peerid, itemVo);
                                } else {
                                    itemVo = videoItemToManyHashMap.get(user.getPeerId());
                                }
                                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(itemVo.parent);
                                mRootHolder.vRoomStudentVideoContainerRl.setVisibility(View.VISIBLE);
                                mRootHolder.vRoomStudentVideoFl.addView(itemVo.parent);

                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemVo.parent.getLayoutParams();
                                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                itemVo.parent.setLayoutParams(params);

                                if (user.getPublishState() == 1) {
                                    itemVo.txsf_video.setVisibility(View.GONE);
                                    if (itemVo.sf_video != null) {
                                        itemVo.sf_video.setVisibility(View.GONE);
                                    }
                                    itemVo.img_video_back.setVisibility(View.VISIBLE);

                                }
                                // Even with state 1, playVideo runs so that the audio connection
                                // starts; the video stays hidden behind the placeholder.
                                if (user.getPublishState() > 0)
                                    RoomMediaManager.getInstance().playVideo(itemVo.peerid, itemVo, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                            }
                        }
                        // 只处理第一个有拉流地址的流
                        break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5: // 双击事件
                try {
                    // The signal carries doubleId, the tile key, and isScreen, which says whether
                    // to enter or leave the fullscreen slot.
                    JSONObject obj = new JSONObject(data.toString());
                    final String doubleId = obj.optString("doubleId");
                    // Keys with no tile are ignored, so a double-tap on an unknown stream has no
                    // effect.
                    if (videoItemToManyHashMap.get(doubleId)==null){
                        return;
                    }
                    boolean isScreen = obj.optBoolean("isScreen");
                    RoomUser user;
                    // For camera keys the user is looked up by the part before the first colon.
                    if (doubleId.contains(":")) {
                        user = TKRoomManager.getInstance().getUser(doubleId.substring(0, doubleId.indexOf(":")));
                    } else {
                        user = TKRoomManager.getInstance().getUser(doubleId);
                    }
                    if (user == null) {
                        return;
                    }
                    // The double-tap targets a vice camera when the key contains the user's vice
                    // camera id.
                    boolean isVcanmeraDouble = false;
                    if (user != null) {
                        if (!StringUtils.isEmpty(user.getTkViceCamera())) {
                            isVcanmeraDouble = doubleId.contains(user.getTkViceCamera());
                        }
                    }
                    if (isScreen) {
                        // Any tile already in the fullscreen slot goes back to its small frame
                        // before the new one takes the slot, so at most one tile is fullscreen at
                        // a time.
                        onRecoveryOldVideo();
                        screenPeerid = doubleId;
                        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToManyHashMap.get(doubleId).parent);
                        mRootHolder.vRoomVideoFullscreenRl.addView(videoItemToManyHashMap.get(doubleId).parent);
                        if (user.getPublishState() != 3 && user.getPublishState() != 2) {
                            videoItemToManyHashMap.get(doubleId).img_video_back.setVisibility(View.VISIBLE);
                        }
                        // The tile gets the 9:16 frame from initData. For example, on a 1080x2400
                        // screen it is 1080x1920 inside the fullscreen slot.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoItemToManyHashMap.get(doubleId).parent.getLayoutParams();
                        params.width = videoScreenWidth;
                        params.height = videoScreenHeight;
                        videoItemToManyHashMap.get(doubleId).parent.setLayoutParams(params);
                        // The small area the tile came from is hidden while it is fullscreen. A
                        // teacher's area stays visible when the vice camera is what went
                        // fullscreen.
                        if (!isVcanmeraDouble && user.getRole() == 0) {
                            mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.GONE);
                        } else if (user.getRole() == 2) {
                            mRootHolder.vRoomStudentVideoContainerRl.setVisibility(View.GONE);
                        }

                        // Vice-camera tiles are played only while fullscreen, since onUserJoined
                        // never played them.
                        if (isVcanmeraDouble) {
                            RoomMediaManager.getInstance().playVideo(doubleId, (BaseVideoItem) videoItemToManyHashMap.get(doubleId), RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                        }
                    } else {
                        // Leaving fullscreen clears the key first; a vice-camera tile then stops
                        // playing and is only detached, because it has no small frame.
                        screenPeerid = "";
                        if (isVcanmeraDouble) {
                            RoomMediaManager.getInstance().unPlayVideo(doubleId);
                        }
                        if (videoItemToManyHashMap.get(doubleId)!=null)TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToManyHashMap.get(doubleId).parent);
                        // A teacher's main or single camera tile goes back into the teacher frame
                        // at match_parent.
                        if (user.getRole() == 0) {
                            if (!isVcanmeraDouble) {
                                mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.VISIBLE);
                                mRootHolder.vRoomTeacherVideoFl.addView(videoItemToManyHashMap.get(doubleId).parent);
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoItemToManyHashMap.get(doubleId).parent.getLayoutParams();
                                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                videoItemToManyHashMap.get(doubleId).parent.setLayoutParams(params);
                                // With the teacher's video closed (4 or 1), the surface, the
                                // placeholder and the teacher area are hidden.
                                if (user.getPublishState() == 4 || user.getPublishState() == 1) {//视频关闭
                                    videoItemToManyHashMap.get(doubleId).txsf_video.setVisibility(View.GONE);
                                    videoItemToManyHashMap.get(doubleId).parent.setVisibility(View.GONE);
                                    videoItemToManyHashMap.get(doubleId).img_video_back.setVisibility(View.GONE);
                                    mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.GONE);
                                }
                                videoItemToManyHashMap.get(doubleId).parent.setVisibility(View.VISIBLE);
                            }
                        } else if (user.getRole() == 2 || user.getRole() == 98) {
                            // Student tiles always go back to the student frame and make that area
                            // visible.
                            mRootHolder.vRoomStudentVideoContainerRl.setVisibility(View.VISIBLE);
                            mRootHolder.vRoomStudentVideoFl.addView(videoItemToManyHashMap.get(doubleId).parent);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoItemToManyHashMap.get(doubleId).parent.getLayoutParams();
                            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                            videoItemToManyHashMap.get(doubleId).parent.setLayoutParams(params);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6://UpdateTime
                // UpdateTime starts the class clock and then replays any sign-in that was held
                // from the initial list.
                acceptSignalingUpdateTime();
                if (isSign) {
                    acceptSignalingInitSignIn(signJson, signTs, true);
                }
                break;
            case 7://InitSignIn
                // Patrol users never see sign-in; the return leaves the whole method.
                if (TKUserUtil.mySelf_isPatrol()) {
                    return;
                }
                // A sign-in from the initial list is only saved here, so acceptSignalingInitSignIn
                // first sees it when the next UpdateTime arrives.
                if (isInList) {
                    // 先保存签到信息，收到UpdateTime后再处理
                    isSign = true;
                    signJson = s;
                    signTs = ts;
                    break;
                }
                // A live sign-in signal is handled at once.
                acceptSignalingInitSignIn(s, ts, isInList);
                break;
            case 8://PublishResult
                acceptPublishResult(s);
                break;
        }
    }

    //恢复刚才全屏操作的view
    private void onRecoveryOldVideo() {
        // Acts only when the fullscreen slot has a child and screenPeerid is set; screenPeerid is
        // not cleared here, because the caller sets it again right after.
        if (mRootHolder.vRoomVideoFullscreenRl.getChildCount() > 0 && !StringUtils.isEmpty(screenPeerid)) {
            RoomUser user;
            // The user is found from the key part before the first colon, the same way the
            // double-tap case finds it.
            if (screenPeerid.contains(":")) {
                user = TKRoomManager.getInstance().getUser(screenPeerid.substring(0, screenPeerid.indexOf(":")));
            } else {
                user = TKRoomManager.getInstance().getUser(screenPeerid);
            }
            if (user != null) {
                // A vice-camera tile stops playing, since it has no small frame to go back to.
                boolean isScreenVcanmera = false;
                if (!StringUtils.isEmpty(user.getTkViceCamera())) {
                    isScreenVcanmera = screenPeerid.contains(user.getTkViceCamera());
                }
                if (isScreenVcanmera) {
                    RoomMediaManager.getInstance().unPlayVideo(screenPeerid);
                }
                if (videoItemToManyHashMap.get(screenPeerid) != null)
                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToManyHashMap.get(screenPeerid).parent);
                // A teacher's main tile goes back into the teacher frame; the teacher area is
                // shown only if the teacher's state is 2 or 3.
                if (user.getRole() == 0) {
                    if (!isScreenVcanmera) {
                        if (user.getPublishState() == 3 || user.getPublishState() == 2) {
                            mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.VISIBLE);
                        }

                        mRootHolder.vRoomTeacherVideoFl.addView(videoItemToManyHashMap.get(screenPeerid).parent);
                        FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) videoItemToManyHashMap.get(screenPeerid).parent.getLayoutParams();
                        listParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        listParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        videoItemToManyHashMap.get(screenPeerid).parent.setLayoutParams(listParams);
                    }
                } else if (user.getRole() == 2 || user.getRole() == 98) {
                    // Student tiles go back into the student frame, which is always made visible.
                    mRootHolder.vRoomStudentVideoContainerRl.setVisibility(View.VISIBLE);
                    mRootHolder.vRoomStudentVideoFl.addView(videoItemToManyHashMap.get(screenPeerid).parent);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoItemToManyHashMap.get(screenPeerid).parent.getLayoutParams();
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    videoItemToManyHashMap.get(screenPeerid).parent.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void onRemoteDelMsg(String name, Object data, boolean isInList, long ts, String fromID) {
        super.onRemoteDelMsg(name, data, isInList, ts, fromID);
        // Deleted signals use the same name-to-code mapping as onRemotePubMsg; deleting ClassBegin
        // means the class has ended.
        int code = -1;
        switch (name) {
            case "EveryoneBanChat"://1
                code = 1;
                break;
            case "LiveRoomNoticeInform"://2
                code = 2;
                break;
            case "Question"://3
                code = 3;
                break;
            case "ClassBegin": //0
                code = 0;
                break;
            case "OnPushStream":
                code = 4;
                break;
        }
        switch (code) {
            case 0:
                // Class over dismisses the dialogs and leaves the room.
                acceptSignalingClassOver();
                break;
            case 1://EveryoneBanChat
                acceptSignalingCancelEveryoneBanChat(ts);
                break;
            case 2:
                // With the text cleared, the notice button shows the "no notice" toast until a new
                // notice arrives.
                noticeContent = "";
                break;
            case 3:
                // The dialog is created here if needed, only so that dismiss can be called on it.
                if (answerDialog == null) {
                    answerDialog = new TKAnswerDialog(this);
                }
                answerDialog.dismiss();
                break;
            case 4: //OnPushStream
                try {
                    // For each removed stream, its tile is detached under both the extensionid key
                    // and the "userid:extensionid" key.
                    JSONObject dataStream = new JSONObject(data.toString());
                    JSONArray streamlist = dataStream.optJSONArray("streamlist");
                    for (int i = 0; i < streamlist.length(); i++) {
                        String sid = ((JSONObject) streamlist.get(i)).optString("extensionid");
                        String uid = ((JSONObject) streamlist.get(i)).optString("userid");
                        // Tiles are only detached here; their map entries stay.
                        if (videoItemToManyHashMap.get(sid) != null) {
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToManyHashMap.get(sid).parent);
                        }
                        if (videoItemToManyHashMap.get(uid + ":" + sid) != null) {
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToManyHashMap.get(uid + ":" + sid).parent);
                        }
                        // A teacher's camera stream, one whose id has no "media" in it, also hides
                        // the teacher area.
                        if (!sid.contains("media")) {
                            if (TKRoomManager.getInstance().getUser(uid) != null && TKRoomManager.getInstance().getUser(uid).getRole() == 0) {
                                mRootHolder.vRoomTeacherVideoContainerRl.setVisibility(View.GONE);
                            }
                        }
                        // When a Tx renderer is registered under this stream id, playback stops
                        // and the method returns, so later entries and the file-stream flag below
                        // are not processed.
                        for (String key : TxVideoViewCatchUtils.getmInstance().getRendererArrayList().keySet()) {
                            if (key.equals(sid)) {
                                RoomMediaManager.getInstance().unPlayVideo(sid);
                                return;
                            }
                        }
                        // The end of a video file stream, found by the same suffix rule as in
                        // onRemotePubMsg, clears isPublishMp4.
                        if (!uid.equals(sid)) {
                            JSONObject option = ((JSONObject) streamlist.get(i)).optJSONObject("options");
                            String newStreamId = sid.replace(uid, "");
                            if (newStreamId.contains("media") && option.has("video") && option.optBoolean("video")) {
                                RoomSession.isPublishMp4 = false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private VideoItemToMany getVideoView(String peerId) {
        // An empty key returns null, and the callers use the result without a check, so they must
        // pass a non-empty key.
        if (StringUtils.isEmpty(peerId)) {
            return null;
        }
        VideoItemToMany itemVo;
        // An existing tile for the key is returned as it is; a new one is built, configured, and
        // stored in the map before being returned.
        if (!videoItemToManyHashMap.containsKey(peerId)) {
            itemVo = new VideoItemToMany(this);
            itemVo.img_video_back.setVisibility(View.GONE);
            // Rounds the tile corners with a 6dp radius.
            TkVideoViewCatchUtils.getmInstance().onSetRadius(itemVo.parent, KeyBoardUtil.dp2px(this, 6));
            // For a camera key the name label is set only for the main camera; a vice-camera tile
            // shows no name. The user must exist, because it is used without a null check.
            if (peerId.contains(":")) {
                RoomUser user = TKRoomManager.getInstance().getUser(peerId.substring(0, peerId.indexOf(":")));
                if (!StringUtils.isEmpty(user.getTkMainCamera()) && peerId.contains(user.getTkMainCamera())) {
                    itemVo.txt_name.setText(user.getNickName());
                }
            } else if (TKRoomManager.getInstance().getUser(peerId) != null) {
                // A plain-key tile shows the user's nickname.
                itemVo.txt_name.setText(TKRoomManager.getInstance().getUser(peerId).getNickName());
                // 自己的视频使用本地渲染
                if (TKRoomManager.getInstance().getUser(peerId).getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
                    // The local renderer is added at index 0 in the tile's own root, so it draws
                    // beneath the placeholder and the labels.
                    itemVo.sf_video = TkVideoViewCatchUtils.getmInstance().getRenderer(this, peerId, 0);
                    itemVo.rlVideoRoot.addView(itemVo.sf_video, 0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemVo.sf_video.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    itemVo.sf_video.setLayoutParams(params);
                }
            }
            itemVo.img_video_back.setImageResource(R.drawable.tk_live_vertical_mic);
            itemVo.img_video_back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            itemVo.lin_gift.setVisibility(View.GONE);
            itemVo.peerid = peerId;
            final VideoItemToMany finalItemVo = itemVo;
            // Sizes the mic placeholder whenever the tile's measured size changes. A 73dp tile at
            // density 3 is 219px wide, so the icon is 219 * 0.73 = 159px; any other width uses
            // videoScreenWidth * 0.384, which for 1080 is 414px.
            itemVo.parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private int relWbContainerHid;
                private int relWbContainerWid;

                @Override
                public void onGlobalLayout() {
                    int measuredWidth = finalItemVo.parent.getMeasuredWidth();
                    int measuredHeight = finalItemVo.parent.getMeasuredHeight();
                    // The last seen size is kept, so the params change only when the size really
                    // changes; setLayoutParams starts another layout pass, which calls this
                    // listener again.
                    if (measuredWidth != relWbContainerWid || measuredHeight != relWbContainerHid) {
                        relWbContainerWid = measuredWidth;
                        relWbContainerHid = measuredHeight;
                        // 按小窗口或全屏尺寸调整麦克风图标宽度
                        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) finalItemVo.img_video_back.getLayoutParams();
                        // A tile counts as small only when its width equals videoWidth exactly.
                        if (measuredWidth == videoWidth) {
                            backParams.width = (int) (relWbContainerWid * 0.73);
                        } else {
                            backParams.width = (int) (videoScreenWidth * 0.384);
                        }
                        finalItemVo.img_video_back.setLayoutParams(backParams);
                    }
                }
            });
            // Storing here makes the map hold every tile this method creates, even when the caller
            // does not store it.
            videoItemToManyHashMap.put(peerId, itemVo);
        } else {
            itemVo = videoItemToManyHashMap.get(peerId);
        }
        return itemVo;
    }

    private void acceptSignalingClassBegin(boolean isInList) {

        // The start of class only refreshes the hand-up button.
        initViewByRoomTypeAndTeacher();
    }

    public void acceptSignalingClassOver() {
        // The hand-up state is refreshed before leaving, then each open dialog is dismissed.
        initViewByRoomTypeAndTeacher();
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        if (signDialog != null) {
            signDialog.dismissPopup();
        }
        if (answerDialog != null) {
            answerDialog.dismiss();
        }

        //下课收到结束课堂消息离开教室
        TKLog.uploadLogWithLeaveRoom("type=tk_leave_room_click&message=LiveVerticalActivity.acceptSignalingClassOver");
        // Leaving here triggers onRoomLeave, which releases the room and finishes the activity.
        TKRoomManager.getInstance().leaveRoom();

    }

    /**
     * Whether the hand-up button may be shown; it is worked out only for spectators and read by
     * clickClearScreen.
     */
    private boolean isShowHandup = false;

    private void initViewByRoomTypeAndTeacher() {

        // After class begins, a spectator may raise a hand only when the room check reports
        // support_connection as "1".
        if (RoomSession.isClassBegin) {
            if (TKUserUtil.mySelf_isSpectator()) {
                CheckRoomBean checkRoomBean = RoomClient.getInstance().getCheckRoomBean();
                if (checkRoomBean.getSupport_connection() != null && "1".equals(checkRoomBean.getSupport_connection())) {
                    isShowHandup = true;
                } else {
                    isShowHandup = false;
                }
            }
            // While the screen is cleared the button stays hidden. When hand-up is not allowed,
            // its visibility is not changed here.
            if (!isClearScreen && isShowHandup) {
                mRootHolder.rl_hand_up.setVisibility(View.VISIBLE);
            }
        } else {
            // Before class begins the hand-up button is always hidden.
            mRootHolder.rl_hand_up.setVisibility(View.GONE);
        }
    }

    private void acceptSignalingCancelEveryoneBanChat(long ts) {
        ChatData messageVo = new ChatData();
        messageVo.setStystemMsg(true);
        messageVo.setMsgTime(System.currentTimeMillis());
        messageVo.setMessage(getString(R.string.chat_prompt_no));
        messageVo.setTrans(false);
        // With RoomVariable.path empty the time label uses the current clock; otherwise it uses
        // the signal timestamp, formatted as "HH:mm".
        if (StringUtils.isEmpty(RoomVariable.path)) {
            messageVo.setTime(new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));
        } else {
            messageVo.setTime(new SimpleDateFormat("HH:mm").format(new Date(ts)));
        }
        chlistAdapter.notifyDataSetChanged();

        // The input hint goes back to the normal prompt unless the user is on the blacklist, in
        // which case it keeps the unable-to-speak text.
        if (!BlackListUtil.ISBLACKLISTT) {
            mRootHolder.tv_input.setText(getString(R.string.tk_vlive_chat_tips));
        } else {
            mRootHolder.tv_input.setText(getString(R.string.tk_vlive_chat_unable_speak));
        }
        // Clearing the flag lets spectators open the chat input again through clickInputChat.
        DisableChatUtil.isAllDisChatNew = false;
    }

    private void acceptSignalingEveryoneBanChat(long ts, boolean isInList) {
        ChatData messageVo = new ChatData();
        messageVo.setStystemMsg(true);
        messageVo.setMsgTime(System.currentTimeMillis());
        messageVo.setMessage(getString(R.string.chat_prompt_yes));
        messageVo.setTrans(false);
        messageVo.setChatMsgState(1);
        if (StringUtils.isEmpty(RoomVariable.path)) {
            messageVo.setTime(new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));
        } else {
            messageVo.setTime(new SimpleDateFormat("HH:mm").format(new Date(ts)));
        }
        chlistAdapter.notifyDataSetChanged();
        // Any open input or image popup is closed so that nobody keeps typing during the ban.
        if (mInputWindowPop != null) {
            mInputWindowPop.dismissPopupWindow();
            mInputWindowPop.dismissInputPopupWindow();
        }

        TKToast.showToast(this, getString(R.string.tk_vlive_chat_unable_speak2), Toast.LENGTH_SHORT);
        // Teachers and assistants keep chatting; for everyone else the hint changes and the shared
        // ban flag is set, which clickInputChat checks for spectators.
        if (!TKUserUtil.mySelf_isTeacher() && !TKUserUtil.mySelf_isAssistant()) {
            if (!BlackListUtil.ISBLACKLISTT) {
                mRootHolder.tv_input.setText(getString(R.string.tk_vlive_chat_unable_speak));
            } else {
                mRootHolder.tv_input.setText(getString(R.string.tk_vlive_chat_unable_speak));
            }
            // 关闭所有人聊天
            DisableChatUtil.isAllDisChatNew = true;
        }
    }

    private void acceptSignalingUpdateTime() {
        if (RoomSession.isClassBegin) {
            // The timer is static and started at most once while it is null; its first tick is
            // after 1000 ms and then every 1000 ms, and only if class has begun when UpdateTime
            // arrives.
            if (RoomOperation.timerAddTime == null) {
                RoomOperation.timerAddTime = new Timer();
                RoomOperation.timerAddTime.schedule(new AddTime(), 1000, 1000);
            }
        }
    }

    /**
     * Runs on the Timer's own thread and adds one second per tick to the shared server time.
     */
    class AddTime extends TimerTask {
        @Override
        public void run() {
            // The elapsed time is server time minus class start. For example, 1000 and 940 give
            // 60, which showTime formats with DataUtil.formatTime.
            RoomOperation.serviceTime++;
            RoomOperation.localTime = RoomOperation.serviceTime - RoomOperation.classStartTime;
            if (RoomSession.isClassBegin) {
                showTime();
            }
        }
    }

    private void showTime() {
        // The Timer thread may not touch views, so the label update is posted to the UI thread.
        runOnUiThread(() -> {
            updateTime(false);
        });
    }

    public void updateTime(boolean isShowDefault) {
        // true shows a zeroed clock, as on join; false shows the elapsed class time.
        if (isShowDefault) {
            mRootHolder.vRoomTimeTv.setText("00:00:00");
        } else {
            mRootHolder.vRoomTimeTv.setText(DataUtil.formatTime(RoomOperation.localTime));
        }
    }

    private void acceptPublishResult(String strdata) {
        try {
            JSONObject data = new JSONObject(strdata);
            boolean hasPub = false;
            // hasPub is read only when the raw text contains "hasPub"; otherwise it stays false. A
            // non-boolean value throws a JSONException, which is caught and logged.
            if (strdata.contains("hasPub")) {
                hasPub = data.getBoolean("hasPub");
            }

            // The quiz dialog is created when first needed and then shared by the quiz and
            // publish-result signals.
            if (answerDialog == null) {
                answerDialog = new TKAnswerDialog(this);
            }
            answerDialog.publishResultOperation(hasPub);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void acceptQuestion(String strdata, long ts, boolean inListPub) {
        if (answerDialog == null) {
            answerDialog = new TKAnswerDialog(this);
        }

        try {
            JSONObject question = new JSONObject(strdata);
            // A missing action throws a JSONException, which is caught, so nothing is shown.
            String action = question.getString("action");

            // "start" loads the question with its timestamp and shows the dialog, "end" loads the
            // results and shows it; any other action is ignored.
            if (action.equals("start")) {
                answerDialog.setStartData(question, ts, inListPub);
                answerDialog.show();
            }

            if (action.equals("end")) {
                answerDialog.setEndData(question, inListPub);
                answerDialog.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void acceptSignalingLiveRoomNoticeInform(String strdata, boolean isInList) {
        try {
            JSONObject liveRoomNoticeInform = new JSONObject(strdata);
            // The text is stored before any status check, so even a notice with no status updates
            // what the notice button shows.
            if (liveRoomNoticeInform.has("text")) {
                noticeContent = liveRoomNoticeInform.getString("text");
            }

            // An empty text ends handling here; noticeContent may keep an older non-empty value
            // when the signal has no text.
            if (TextUtils.isEmpty(noticeContent)) {
                return;
            }

            // "pub" always opens the dialog. "edit" updates an open dialog, and opens it only for
            // a signal from the initial list. Other statuses only store the text.
            if (liveRoomNoticeInform.has("status")) {
                String statusNt = liveRoomNoticeInform.getString("status");
                switch (statusNt) {
                    case "pub":
                        showLiveNoticeDialog();
                        break;
                    case "edit":
                        if (noticeDialog != null) {
                            noticeDialog.setNoticeContent(noticeContent);
                        }

                        if (isInList) {
                            showLiveNoticeDialog();
                        }
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void acceptSignalingInitSignIn(String strdata, long ts, boolean isInList) {
        try {
            JSONObject liveSignIn = new JSONObject(strdata);
            // The model is filled only with the fields present; missing fields keep the model's
            // defaults.
            TKSignInModel signInModel = new TKSignInModel();
            if (liveSignIn.has("timer")) {
                signInModel.setTimer(liveSignIn.getLong("timer"));
            }
            if (liveSignIn.has("prompt")) {
                signInModel.setPrompt(liveSignIn.getString("prompt"));
            }
            if (liveSignIn.has("signinid")) {
                signInModel.setSigninid(liveSignIn.getString("signinid"));
            }
            if (liveSignIn.has("action")) {
                String action = liveSignIn.getString("action");
                switch (action) {
                    case "start":

                        // A saved sign-in flag means the user has already signed in, so the dialog
                        // is not shown again.
                        if (SharePreferenceUtil.isLiveRoomSignInInfo(this)) {//已经签到过了
                            return;
                        }
                        if (signDialog == null) {
                            signDialog = new TKLiveSignDialog(this);
                        }
                        signDialog.setSignData(signInModel, ts, isInList);
                        signDialog.show();
                        break;
                    case "end":
                        // Ending sign-in clears the held signal and the saved flag, so the next
                        // start shows the dialog again.
                        isSign = false;
                        SharePreferenceUtil.saveLiveRoomSignInInfo(this, false);
                        if (signDialog != null) {
                            signDialog.dismissPopup();
                        }

                        TKToast.showImageToast(this, getString(R.string.sign_in_end), R.drawable.tk_ic_signin_end);
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showLiveNoticeDialog() {
        // One dialog is created when first needed and reused; its text is refreshed before every
        // show.
        if (noticeDialog == null) {
            noticeDialog = new TKVLiveNoticeDialog(this);
        }

        noticeDialog.setNoticeContent(noticeContent);
        noticeDialog.show();
    }

    // 白板设置宽高
    private void setWhiteBoardCanvasSize() {
        int whiteBoardWidth = 0;
        int whiteBoardHeight = 0;
        // These are measured sizes, so this must run after layout; initData posts the first call
        // for that reason.
        int onscreenWidth = mRootHolder.vRoomWhiteboardRl.getMeasuredWidth();
        int onscreenHeight = mRootHolder.vRoomWhiteboardRl.getMeasuredHeight();

        // Fits the chosen ratio inside the container. For a 1080x700 area, 16:9 gives 700*16/9 =
        // 1244, which is at least 1080, so 1080x607. 4:3 gives 933x699. An irregular ratio of 1.5
        // gives 1050x700. Other scale values leave 0x0.
        switch (whiteBoardScale) {
            case 0:// 4:3
                // 4:3 clamps only when the width is strictly greater than the container, while
                // 16:9 also clamps when it is equal; in that case both give the same size.
                whiteBoardWidth = onscreenHeight * 4 / 3;
                whiteBoardHeight = whiteBoardWidth * 3 / 4;
                if (whiteBoardWidth > onscreenWidth) {
                    whiteBoardHeight = onscreenWidth * 3 / 4;
                    whiteBoardWidth = onscreenWidth;
                }
                break;
            case 1:// 16:9
                whiteBoardWidth = onscreenHeight * 16 / 9;
                whiteBoardHeight = whiteBoardWidth * 9 / 16;
                if (whiteBoardWidth >= onscreenWidth) {
                    whiteBoardWidth = onscreenWidth;
                    whiteBoardHeight = onscreenWidth * 9 / 16;
                }
                break;
            case 2:// 不规则
                // When the ratio fits the full height, the height is used; otherwise the width is
                // used and the height becomes width / irregular.
                if (irregular * onscreenHeight <= onscreenWidth) {
                    whiteBoardWidth = (int) (irregular * onscreenHeight);
                    whiteBoardHeight = onscreenHeight;
                } else {
                    whiteBoardWidth = onscreenWidth;
                    whiteBoardHeight = (int) (onscreenWidth / irregular);
                }
                break;
        }

        // The whiteboard and face-share fragments get the same size, so they stay lined up.
        RelativeLayout.LayoutParams wbFraLp = (RelativeLayout.LayoutParams) mRootHolder.vRoomWbFragment.getLayoutParams();
        RelativeLayout.LayoutParams faceShareFraLp = (RelativeLayout.LayoutParams) mRootHolder.vRoomFaceFragment.getLayoutParams();
        wbFraLp.width = whiteBoardWidth;
        faceShareFraLp.width = whiteBoardWidth;
        wbFraLp.height = whiteBoardHeight;
        faceShareFraLp.height = whiteBoardHeight;
        mRootHolder.vRoomWbFragment.setLayoutParams(wbFraLp);
        mRootHolder.vRoomFaceFragment.setLayoutParams(faceShareFraLp);
        // The face-share renderer is also told the new size so that its drawing matches the views.
        WhiteBoradConfig.getsInstance().SetFaceShareSize(whiteBoardWidth, whiteBoardHeight);
    }

    // region 白板相关接口
    @Override
    public void onAssessment(int isVisble, JSONObject data) {

    }

    @Override
    public void onWhiteBoradAction(final String stateJson, boolean isWhiteBoardData) {
        // Whiteboard updates are ignored after the room has been left.
        if (RoomSession.isRoomLeaved) {
            return;
        }
        // The callback may come off the UI thread; parsing and resizing are posted to the UI
        // thread because they touch layout parameters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(stateJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json != null && json.has("scale")) {
                        boolean scalechange = false;
                        // Scale 2 always counts as a change, so every irregular update is checked;
                        // fixed ratios resize only when the scale value differs.
                        if (whiteBoardScale != json.optInt("scale") || whiteBoardScale == 2) {
                            whiteBoardScale = json.optInt("scale");
                            scalechange = true;
                        }
                        if (scalechange) {
                            // For scale 2 a resize happens only when the irregular ratio differs
                            // from the stored one.
                            if (whiteBoardScale == 2) {
                                if (irregular != json.optDouble("irregular")) {
                                    irregular = json.optDouble("irregular");
                                    setWhiteBoardCanvasSize();
                                }
                            } else {
                                setWhiteBoardCanvasSize();
                                // The ratio goes back to 1.00 after a fixed-ratio resize;
                                // setWhiteBoardCanvasSize does not read it for scales 0 and 1.
                                irregular = 1.00;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint() {

    }

    @Override
    public void photoClickListener(int i) {

    }

    @Override
    public void photosClickListener(int i) {

    }

    @Override
    public void cameraClickListener() {

    }

    @Override
    public void onDownloadProgress(int totalSize, int downloadedSize) {

    }

    @Override
    public void onRoomDocChange(boolean isInList, boolean isPPT, ShareDoc shareDoc) {

    }

    @Override
    public void hideDownload(boolean isHide) {

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
    // endregion

    @Override
    public void onResult(final int pos, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results for positions outside the shared chat list are dropped, since the list
                // may have changed since the request.
                if (RoomSession.chatList.size() <= pos) {
                    return;
                }
                RoomSession.chatList.get(pos).setTrans(true);
                RoomSession.chatList.get(pos).setTrans(text);
                mRootHolder.lv_chat_list.setTranslationX(0);
                // The row view index is the list position minus the first visible position. For
                // example, position 12 with row 10 at the top is child 2; rows off screen return
                // null and are drawn later by the adapter.
                View childview = mRootHolder.lv_chat_list.getChildAt(pos - mRootHolder.lv_chat_list.getFirstVisiblePosition());
                if (childview != null) {
                    HttpTextView txt_msg = childview.findViewById(R.id.txt_ch_msg);
                    ImageView img_trans = childview.findViewById(R.id.img_translation);
                    TextView txt_en_msg = childview.findViewById(R.id.txt_eng_msg);
                    View view = childview.findViewById(R.id.view);
                    ChatData chatvo = RoomSession.chatList.get(pos);
                    chlistAdapter.setTranslation(chatvo, pos, txt_msg, txt_en_msg, img_trans, view);
                }
                // The data change is also sent to the adapter, so rows not updated directly pick
                // up the translation.
                chlistAdapter.notifyDataSetChanged();
                // When the translated message is the last one, the list scrolls to it so that the
                // longer row stays in view.
                if (pos == RoomSession.chatList.size() - 1) {
                    mRootHolder.lv_chat_list.setSelection(pos);
                }
            }
        });
    }

    @Override
    public void onScale(float scaleValue, boolean isCenter) {

    }

    @Override
    public void onScroll() {

    }

    @Override
    public void onWhiteBoradZoom(boolean b, boolean isCenter) {

    }
}
