package com.zalnotra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.velmeren.media.entity.TKAudioFrame;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.screenshare.ScreenSharePopupWindow;
import com.zalnotra.setting.SettingPopupWindow;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.ui.fragment.MovieFragment;
import com.zalnotra.ui.fragment.ScreenFragment;
import com.zalnotra.ui.fragment.VideoFragment;
import com.zalnotra.ui.holder.OneToManyRootHolder;
import com.zalnotra.ui.holder.RoomChatHolder;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.ui.view.TKAVIsolationPopupView;
import com.zalnotra.ui.view.guide.GuideTeacher;
import com.zalnotra.toolcase.toolsmenu.ToolsPopupWindow;
import com.velmeren.room.entity.RoomUser;
import org.tkwebrtc.RendererCommon;
import com.zalnotra.utils.SpeechTranslationManager;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.MemberListPopupWindowUtils;
import com.zalnotra.viewutils.UploadPhotoPopupWindowUtils;
import com.zalnotra.weplayer.util.TkEduGifManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * The classroom of a one-to-many room: title bar, board, side area with the chat, and the video
 * tiles of the users on stage (videoItems). isBigClass: the room in use is a big class
 * (LargeClassRoomActivity); isAudioIsolation: students hear only the teacher; isPhotoClick: the
 * photo picker is in front; isZoom: the board fills the screen.
 */
public class OneToManyActivity extends BaseClassRoomActivity implements CompoundButton.OnCheckedChangeListener, CourseDialog.PopupWindowClick {
    public static boolean isBigClass;
    public boolean isAudioIsolation;
    /** Students here see only the teacher's video (the isolation popup of the speed-mode box). */
    public boolean isVideoIsolation;
    public OneToManyRootHolder mRootHolder;
    public ArrayList<VideoItemToMany> videoItems = new ArrayList<>();
    public ScreenFragment screenFragment;
    public VideoFragment videofragment;
    public MovieFragment movieFragment;
    public int heightStatusBar;
    public boolean isPhotoClick, isZoom;
    /** The teacher's first-use guide while it shows. */
    public GuideTeacher guidetea2;
    public RoomChatHolder chat;
    /** The teacher's audio handed to the live subtitles, in a room that names the teacher's language. */
    private PushAudioInputStream subtitleAudio;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_activity_one_to_many;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootHolder = new OneToManyRootHolder(this);
        TkEduGifManager.getInstance().setOneToManyVideoList(this, videoItems, mRootHolder.tk_rel_parent, wid, hid, titleBarView);
        chat = new RoomChatHolder(this);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        heightStatusBar = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        titleBarView.initOnClick(v -> {
            if (v.getId() == R.id.llyt_back) onClickExitActivity();
            else if (v.getId() == R.id.tk_iv_share_screen) ScreenSharePopupWindow.getInstance().publishShareScreen(this);
        }, this);
        mRootHolder.mp3ControlView.initViewSize();
        mRootHolder.mp3ControlView.setDefaultLayout();
        mRootHolder.mp3ControlView.bindMediaListener();
    }

    /** The capture grant (request 1002 of publishShareScreen) starts the sharing and its stop bar. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1002 || resultCode != RESULT_OK) return;
        ScreenSharePopupWindow share = ScreenSharePopupWindow.getInstance();
        share.setCallBack(this::stopShareScreen);
        share.startShareScreen(data);
        RoomSession.isShareScreen = true;
        titleBarView.onShareScreenTabbarUi(true);
        share.showPopupWindow(titleBarView, titleBarView);
    }

    /** The settings box opens the settings popup under it; the file box opens the courseware panel. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button.getId() == R.id.cb_setting && checked) {
            SettingPopupWindow.getInstance().showPopupWindow(this, titleBarView, button, titleBarView.re_top_right, isHaiping);
        } else if (button.getId() == R.id.cb_speed_mode && checked) {
            new TKAVIsolationPopupView(this, ClassRoomTitleBarView.cb_speed_mode, isVideoIsolation, isAudioIsolation, new TKAVIsolationPopupView.OnTKAVItemClickListener() {
                @Override
                public void setVideoIsolation(boolean on) {
                    isVideoIsolation = on;
                    isolate(on, true);
                }

                @Override
                public void setAudioIsolation(boolean on) {
                    isAudioIsolation = on;
                    isolate(on, false);
                }
            }).show(button);
        } else if (button.getId() == R.id.cb_file_person_media_list) {
            if (checked) {
                CourseDialog.getInstance().setPopupWindowClick(this);
                CourseDialog.getInstance().show(getSupportFragmentManager(), "CourseDialog");
            } else {
                CourseDialog.getInstance().dismiss();
            }
        } else if (button.getId() == R.id.cb_member_list && checked) {
            new MemberListPopupWindowUtils().showMemberList(this, button).setOnDismissListener(() -> button.setChecked(false));
        } else if (button.getId() == R.id.cb_tool_case && checked) {
            ToolsPopupWindow.getInstance().showPopupWindow(this, button, mRootHolder.rel_wb_container);
        }
    }

    /** The courseware panel closed: its box is unchecked. */
    @Override
    public void close_window() {
        titleBarView.cb_file_person_media_list.setChecked(false);
    }

    @Override
    public void take_photo() {
    }

    @Override
    public void choose_photo() {
    }

    @Override
    public void chooseFile() {
    }

    /** Shared audio (not video) plays in the MP3 bar: it shows while shared and goes when the share stops. */
    @Override
    public void onShareMediaState(String peerId, int state, Map<String, Object> attrs) {
        if (Boolean.TRUE.equals(attrs.get("video"))) return;
        RoomSession.isPublishMp3 = state == 1;
        CourseDialog.getInstance().setShareMediaAttrs(attrs);
        if (state == 1) {
            mRootHolder.mp3ControlView.setMediaPeerId(peerId);
            mRootHolder.mp3ControlView.setMediaAttrs(attrs);
            mRootHolder.mp3ControlView.onShareMediaState(peerId, state, attrs, false);
        } else {
            CourseDialog.getInstance().updateMediaDoc("-1");
            mRootHolder.mp3ControlView.release();
        }
    }

    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        mRootHolder.re_loading.setVisibility(View.GONE);
        chat.onRoomJoin();
        if (hasSubtitles()) SpeechTranslationManager.getInstance().onInitSubTitleView(this, mRootHolder);
    }

    private boolean hasSubtitles() {
        return !TextUtils.isEmpty(RoomInfo.getInstance().getTea_subtitle_language());
    }

    /** The teacher's audio goes to the subtitles: translated (stu_subtitle 1) or as spoken. */
    @Override
    public void onAudioFrame(String peerId, TKAudioFrame frame) {
        RoomUser user = TKRoomManager.getInstance().getUser(peerId);
        if (!hasSubtitles() || user == null || user.getRole() != 0) return;
        if (subtitleAudio == null) {
            subtitleAudio = AudioInputStream.createPushStream(SpeechTranslationManager.onGetAudioStreamFormat(frame));
            if (RoomInfo.getInstance().getStu_subtitle() == 1) SpeechTranslationManager.getInstance().onTranslation(subtitleAudio);
            else SpeechTranslationManager.getInstance().onSpeechRecognizer(subtitleAudio);
        }
        subtitleAudio.write(frame.buffer);
    }

    /** A changed trophy count flies a trophy to the user's tile (or takes one away); my own count shows in the title bar. */
    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> changed, String fromId) {
        Object before = RoomSession.getInstance().getStudentTrophy().get(user.getPeerId());
        super.onUserPropertyChanged(user, changed, fromId);
        if (!changed.containsKey("giftnumber")) return;
        if (TKUserUtil.isMyself(user.getPeerId())) titleBarView.tvGiftNum.setText(String.valueOf(TKUserUtil.getGifNumber(user)));
        TkEduGifManager.getInstance().onLocaAddOrDelGif(user, TKUserUtil.getGifNumber(user), before == null ? 0 : (Long) before, changed);
    }

    /** A user publishing audio is heard here, until they stop (with audio isolation on, only the teacher). */
    @Override
    public void onUserAudioStatus(String peerId, int status) {
        super.onUserAudioStatus(peerId, status);
        RoomUser user = TKRoomManager.getInstance().getUser(peerId);
        if (user == null || peerId.equals(TKUserUtil.mySelf_peerId())) return;
        if (status == 1 && (user.getRole() == 0 || !isAudioIsolation)) TKRoomManager.getInstance().playAudio(peerId);
        else TKRoomManager.getInstance().unPlayAudio(peerId);
    }

    @Override
    public void onUserJoined(RoomUser user, boolean inList) {
        super.onUserJoined(user, inList);
        chat.refreshUsers();
    }

    @Override
    public void onUserLeft(RoomUser user) {
        super.onUserLeft(user);
        chat.refreshUsers();
    }

    @Override
    public void onMessageReceived(RoomUser user, JSONObject message) {
        super.onMessageReceived(user, message);
        chat.onMessageReceived(user, message);
    }

    /**
     * The room's tools follow their messages: the answer card and the groups; "EveryoneBanChat"
     * mutes everyone but teachers and assistants until it is deleted.
     */
    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
        super.onRemotePubMsg(id, name, ts, data, inList, fromId);
        RoomToolMessages.onPubMsg(this, name, ts, String.valueOf(data), inList);
        if ("EveryoneBanChat".equals(name)) chat.onBanChat(true);
    }

    @Override
    public void onRemoteDelMsg(String name, Object data, boolean inList, long ts, String fromId) {
        super.onRemoteDelMsg(name, data, inList, ts, fromId);
        RoomToolMessages.onDelMsg(this, name, inList);
        if ("EveryoneBanChat".equals(name)) chat.onBanChat(false);
    }

    @Override
    public void onRoomRelease() {
        RoomToolMessages.release();
        CourseDialog.getInstance().dismiss();
        if (hasSubtitles()) SpeechTranslationManager.getInstance().resetInstance();
        if (subtitleAudio != null) subtitleAudio.close();
        subtitleAudio = null;
        super.onRoomRelease();
    }

    /** Stops hearing a user (a student out of the own group while groups discuss). */
    public void doUnPlayAudio(String peerId, boolean inGroup) {
        TKRoomManager.getInstance().unPlayAudio(peerId);
    }

    /** Plays a user's video on their tile, when they have one. */
    public void doPlayVideo(String peerId) {
        for (VideoItemToMany item : videoItems) {
            if (peerId.equals(item.peerid)) TKRoomManager.getInstance().playVideo(peerId, item.sf_video, RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }
    }

    /** While groups discuss, the teacher's tile is hidden (close) or shown again. */
    public void groupCloseTeacherAV(RoomUser teacher, boolean close) {
        for (VideoItemToMany item : videoItems) {
            if (teacher.getPeerId().equals(item.peerid)) item.parent.setVisibility(close ? View.GONE : View.VISIBLE);
        }
    }

    /** Isolation on: the other students' video (or audio) stops here, only the teacher's plays; off: it plays again. */
    private void isolate(boolean on, boolean video) {
        for (RoomUser user : RoomSession.getInstance().getPlatformMemberList()) {
            if (user.getRole() == 0 || user.getPeerId().equals(TKUserUtil.mySelf_peerId())) continue;
            if (video && on) TKRoomManager.getInstance().unPlayVideo(user.getPeerId());
            else if (video) doPlayVideo(user.getPeerId());
            else if (on) TKRoomManager.getInstance().unPlayAudio(user.getPeerId());
            else TKRoomManager.getInstance().playAudio(user.getPeerId());
        }
    }

    /** Closes the room's popups (leaving them open when the photo picker is in front). */
    public void hidePopupWindow(boolean keepPhoto) {
        SettingPopupWindow.getInstance().dissmis();
        if (!keepPhoto) UploadPhotoPopupWindowUtils.getInstance().setDismiss();
    }

    /** Stops showing a user's video tile. */
    public void doUnPlay(VideoItemToMany item) {
        TKRoomManager.getInstance().unPlayVideo(item.getPeerid());
        TKRoomManager.getInstance().unPlayAudio(item.getPeerid());
        if (item.parent.getParent() instanceof ViewGroup) ((ViewGroup) item.parent.getParent()).removeView(item.parent);
    }

    /** Puts the video tiles side by side along the top of the board. */
    public void do1vsnStudentVideoLayout() {
        int n = videoItems.size();
        if (n == 0) return;
        int width = mRootHolder.rel_wb_container.getWidth() > 0 ? mRootHolder.rel_wb_container.getWidth() / n : wid / n;
        for (int i = 0; i < n; i++) {
            View tile = videoItems.get(i).parent;
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, (int) (width * 3 / 4f));
            p.leftMargin = i * width;
            if (tile.getParent() instanceof ViewGroup) ((ViewGroup) tile.getParent()).removeView(tile);
            mRootHolder.rel_wb_container.addView(tile, p);
        }
    }

    private void remove(Fragment f) {
        if (f != null && f.isAdded()) getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
    }

    public void removeScreenFragment() {
        remove(screenFragment);
        screenFragment = null;
    }

    public void removeVideoFragment() {
        remove(videofragment);
        videofragment = null;
    }

    public void removeMovieFragment() {
        remove(movieFragment);
        movieFragment = null;
    }

    /** Ends the own screen sharing. */
    public void stopShareScreen() {
        if (RoomSession.isShareScreen) ScreenSharePopupWindow.getInstance().stopShareScreen();
        RoomSession.isShareScreen = false;
        titleBarView.onShareScreenTabbarUi(false);
    }

    /** Students on stage may share their screen. */
    public void showStudentShareScreenUI() {
        boolean onStage = TKUserUtil.mySelf().getPublishState() > 0;
        titleBarView.ivShareScreen.setVisibility(TKUserUtil.mySelf_isStudent() && onStage ? View.VISIBLE : View.GONE);
    }

    /** The board leaves full screen: title bar and side area come back. */
    public void setWhiteBoradNarrow(boolean send) {
        isZoom = false;
        titleBarView.setVisibility(View.VISIBLE);
        mRootHolder.rel_control_layout.setVisibility(View.VISIBLE);
    }

    /** The chat panel slides back to its place. */
    public void initChatSlide() {
        mRootHolder.rel_control_layout.setTranslationX(0);
    }
}
