/*
 * Adds the one-to-many features to the base classroom: a strip of video tiles over the board, the
 * chat, title-bar popups, courseware upload and live subtitles. The room callbacks for join, user
 * joined or left, publish state and video status all lead to showOnStage. showOnStage adds, plays,
 * stops or removes the VideoItemToMany tile a user has in videoItems, and do1vsnStudentVideoLayout
 * re-places the whole strip whenever that list changes. The isolation flags decide whose audio and
 * video play. Picked files are copied into the cache, posted to the room's uploaddocument API and
 * announced with a DocumentChange message.
 */
package com.zalnotra.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.common.Packager;
import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradManager;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.google.gson.Gson;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.velmeren.media.entity.TKAudioFrame;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomMediaManager;
import com.zalnotra.room.RoomSession;
import com.zalnotra.room.RoomVariable;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * The classroom of a one-to-many room: title bar, board, side area with the chat, and the video
 * tiles of the users on stage (videoItems). isBigClass: the room in use is a big class
 * (LargeClassRoomActivity); isAudioIsolation: students hear only the teacher; isPhotoClick: the
 * photo picker is in front; isZoom: the board fills the screen.
 */
public class OneToManyActivity extends BaseClassRoomActivity implements CompoundButton.OnCheckedChangeListener, CourseDialog.PopupWindowClick {
    /**
     * Static, so one value is shared by every instance of this activity and its subclasses.
     */
    public static boolean isBigClass;
    /** Requests of the courseware panel's add menu: the camera, the picture picker, the file picker. */
    private static final int TAKE_PHOTO = 1003, CHOOSE_PHOTO = 1004, CHOOSE_FILE = 1005;
    /**
     * Set from the speed-mode popup; onUserAudioStatus and isolate read it.
     */
    public boolean isAudioIsolation;
    /** Students here see only the teacher's video (the isolation popup of the speed-mode box). */
    public boolean isVideoIsolation;
    public OneToManyRootHolder mRootHolder;
    /**
     * One tile per peer id, in strip order; showOnStage, onUserLeft and the layout keep it in step
     * with the views in rel_students.
     */
    public ArrayList<VideoItemToMany> videoItems = new ArrayList<>();
    public ScreenFragment screenFragment;
    public VideoFragment videofragment;
    public MovieFragment movieFragment;
    /**
     * Height of the system status bar in pixels, or 0 when the platform defines no such dimension.
     */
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
        // Looked up by name in the android package; an id of 0 means it wasn't found.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        heightStatusBar = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // Re-registers the title bar's clicks: the share-screen button goes to
        // ScreenSharePopupWindow, and every other button goes to the base handler.
        titleBarView.initOnClick(v -> {
            if (v.getId() == R.id.tk_iv_share_screen) ScreenSharePopupWindow.getInstance().publishShareScreen(this);
            else onTitleBarClick(v);
        }, this);
        mRootHolder.mp3ControlView.initViewSize();
        mRootHolder.mp3ControlView.setDefaultLayout();
        mRootHolder.mp3ControlView.bindMediaListener();
    }

    /** The capture grant (request 1002 of publishShareScreen) starts the sharing and its stop bar. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three picker requests clear isPhotoClick whatever the result; a cancel or an empty
        // result uploads nothing.
        if (requestCode == TAKE_PHOTO || requestCode == CHOOSE_PHOTO || requestCode == CHOOSE_FILE) {
            isPhotoClick = false;
            if (resultCode != RESULT_OK || data == null) return;
            try {
                // Copy errors, such as a uri with no path segment or a resolver that gives no
                // stream, throw out of picked and end in the upload-failed toast.
                uploadDocument(picked(requestCode, data));
            } catch (IOException | RuntimeException e) {
                Toast.makeText(this, R.string.tk_upload_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (requestCode != 1002 || resultCode != RESULT_OK) return;
        ScreenSharePopupWindow share = ScreenSharePopupWindow.getInstance();
        // The stop callback is set before sharing starts, so the popup's stop action reaches
        // stopShareScreen.
        share.setCallBack(this::stopShareScreen);
        share.startShareScreen(data);
        RoomSession.isShareScreen = true;
        titleBarView.onShareScreenTabbarUi(true);
        share.showPopupWindow(titleBarView, titleBarView);
    }

    /** The settings box opens the settings popup under it; the file box opens the courseware panel. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Except for the courseware box, only checking a box acts here; unchecking it does
        // nothing.
        if (button.getId() == R.id.cb_setting && checked) {
            SettingPopupWindow.getInstance().showPopupWindow(this, titleBarView, button, titleBarView.re_top_right, isHaiping);
        } else if (button.getId() == R.id.cb_speed_mode && checked) {
            new TKAVIsolationPopupView(this, ClassRoomTitleBarView.cb_speed_mode, isVideoIsolation, isAudioIsolation, new TKAVIsolationPopupView.OnTKAVItemClickListener() {
                @Override
                public void setVideoIsolation(boolean on) {
                    isVideoIsolation = on;
                    // The flag is set before isolate runs, and videoShown also reads it for tiles
                    // made later.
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
            // Dismissing the member list unchecks its box, so the next tap opens the list again.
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

    /** The courseware panel's add menu: take a photo, choose a picture, or choose a file; each is uploaded as a room document. */
    @Override
    public void take_photo() {
        pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    public void choose_photo() {
        pick(new Intent(Intent.ACTION_PICK).setType("image/*"), CHOOSE_PHOTO);
    }

    @Override
    public void chooseFile() {
        pick(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), CHOOSE_FILE);
    }

    private void pick(Intent intent, int request) {
        // Set while the camera or picker is in front, and cleared when its result returns.
        isPhotoClick = true;
        startActivityForResult(intent, request);
    }

    /** The photo taken (its picture in "data") or the picture or file picked (its address), as a file to upload. */
    private File picked(int request, Intent data) throws IOException {
        if (request == TAKE_PHOTO) {
            // Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra. It
            // is written as a JPEG at quality 90 under a name stamped with the milliseconds.
            File photo = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(photo)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return photo;
        }
        Uri uri = data.getData();
        // The uri's last segment is the fallback name when the display-name query fails or returns
        // nothing.
        String name = uri.getLastPathSegment();
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
        } catch (RuntimeException noName) {
            // the address's last segment names it
        }
        // getName keeps only the last part, so "docs/a.pdf" becomes "a.pdf" and the copy lands
        // directly in the cache folder. A second pick with the same name overwrites the first
        // copy.
        File copy = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the copy; it proceeds in 8 KB
            // steps.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return copy;
    }

    /**
     * Uploads the file to the room's web server as a document of the room (uploaddocument); the
     * room's list then has it, the room is told ("DocumentChange") and the courseware panel lists it.
     */
    private void uploadDocument(File file) throws IOException {
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("userid", TKUserUtil.mySelf_peerId());
        params.put("sender", TKUserUtil.mySelf().getNickName());
        params.put("conversion", 1);
        params.put("filedata", file, null, file.getName());
        // The address is built from RoomVariable.host and port, so a line changed in the title bar
        // also changes where uploads go.
        HttpHelp.getInstance().post("https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/uploaddocument", params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                // Only result 0 counts as success. A reply such as {"result":3}, or one with no
                // result at all (read as -1), takes the failure path and its toast.
                if (response.optInt("result", -1) != 0) {
                    failure(statusCode, null, response);
                    return;
                }
                ShareDoc doc = new Gson().fromJson(response.toString(), ShareDoc.class);
                // The document opens at page 1, and its media flag is copied from isMedia before
                // it joins the board's list.
                doc.setCurrentPage(1);
                doc.setMedia(doc.getIsMedia());
                WhiteBoradManager.getInstance().addDocList(doc);
                try {
                    JSONObject change = Packager.pageSendData(doc).put("isDel", false).put("filename", doc.getFilename()).put("filetype", doc.getFiletype());
                    // Announced as DocumentChange, with isDel false plus the filename and
                    // filetype, to the recipients that getToExauditor gives.
                    TKRoomManager.getInstance().pubMsg("DocumentChange", "DocumentChange", RoomPubMsgToIdUtil.getInstance().getToExauditor(), change.toString(), false, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The panel refreshes only when it is currently added.
                if (CourseDialog.getInstance().isAdded()) CourseDialog.getInstance().fileUpSuccess();
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                Toast.makeText(OneToManyActivity.this, R.string.tk_upload_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shared audio (not video) plays in the MP3 bar: it shows while shared and goes when the share stops. */
    @Override
    public void onShareMediaState(String peerId, int state, Map<String, Object> attrs) {
        // A video share returns early, leaving isPublishMp3 and the bar as they were.
        if (Boolean.TRUE.equals(attrs.get("video"))) return;
        // State 1 means sharing; any other state clears the panel's media document with "-1" and
        // releases the bar.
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
        // Subtitles start only when the room names a teacher subtitle language.
        if (hasSubtitles()) SpeechTranslationManager.getInstance().onInitSubTitleView(this, mRootHolder);
        // Every user already in the room goes through showOnStage, so their tiles match their
        // publish state.
        for (RoomUser user : TKRoomManager.getInstance().getUsers().values()) showOnStage(user);
    }

    /**
     * A user on stage (publishing: state 1 audio, 2 video, 3 both) has a tile, and their video
     * plays on it while they publish video; off stage (0) their tile goes.
     */
    public void showOnStage(RoomUser user) {
        VideoItemToMany item = null;
        // If the list held two tiles with this peer id, the last one is the one used.
        for (VideoItemToMany v : videoItems) if (v.peerid.equals(user.getPeerId())) item = v;
        if (user.getPublishState() > 0) {
            // For example, state 3 with no tile makes one and plays its video. State 1 with a tile
            // stops the video but keeps the tile. State 0 with a tile stops everything, drops the
            // tile and re-lays the strip.
            if (item == null) do1vsnStudentPlayVideo(user, user.getTkMainCamera(), RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            else if ((user.getPublishState() == 2 || user.getPublishState() == 3) && videoShown(user)) doPlayVideo(user.getPeerId());
            else TKRoomManager.getInstance().unPlayVideo(user.getPeerId());
        } else if (item != null) {
            doUnPlay(item);
            videoItems.remove(item);
            do1vsnStudentVideoLayout();
        }
    }

    /** Makes a user's tile (once) with their name, and plays their video on it while they publish video. */
    public void do1vsnStudentPlayVideo(RoomUser user, String cameraId, RendererCommon.ScalingType scalingType) {
        VideoItemToMany item = null;
        for (VideoItemToMany v : videoItems) if (v.peerid.equals(user.getPeerId())) item = v;
        // The strip is re-laid only when a tile is added.
        if (item == null) {
            item = new VideoItemToMany(this);
            item.peerid = user.getPeerId();
            item.txt_name.setText(user.getNickName());
            videoItems.add(item);
            do1vsnStudentVideoLayout();
        }
        // Video plays only for publish state 2 or 3, and only when isolation lets this user be
        // seen.
        if ((user.getPublishState() == 2 || user.getPublishState() == 3) && videoShown(user)) RoomMediaManager.getInstance().playVideo(user.getPeerId(), item, scalingType, cameraId);
    }

    /** With video isolation on, only the teacher's and the own video play here. */
    private boolean videoShown(RoomUser user) {
        return !isVideoIsolation || user.getRole() == 0 || user.getPeerId().equals(TKUserUtil.mySelf_peerId());
    }

    @Override
    public void onUserVideoStatus(String peerId, int status, String deviceId) {
        super.onUserVideoStatus(peerId, status, deviceId);
        RoomUser user = TKRoomManager.getInstance().getUser(peerId);
        // A status change for a user not in the room list is ignored; otherwise the tile follows
        // the user's publish state, not the status value.
        if (user != null) showOnStage(user);
    }

    private boolean hasSubtitles() {
        return !TextUtils.isEmpty(RoomInfo.getInstance().getTea_subtitle_language());
    }

    /** The teacher's audio goes to the subtitles: translated (stu_subtitle 1) or as spoken. */
    @Override
    public void onAudioFrame(String peerId, TKAudioFrame frame) {
        RoomUser user = TKRoomManager.getInstance().getUser(peerId);
        // Only frames from a role 0 user are used, and only in a room with a teacher subtitle
        // language.
        if (!hasSubtitles() || user == null || user.getRole() != 0) return;
        if (subtitleAudio == null) {
            // The push stream is created on the first frame, in that frame's format, and kept
            // until onRoomRelease; stu_subtitle 1 chooses translation, anything else recognition.
            subtitleAudio = AudioInputStream.createPushStream(SpeechTranslationManager.onGetAudioStreamFormat(frame));
            if (RoomInfo.getInstance().getStu_subtitle() == 1) SpeechTranslationManager.getInstance().onTranslation(subtitleAudio);
            else SpeechTranslationManager.getInstance().onSpeechRecognizer(subtitleAudio);
        }
        // Every accepted frame's buffer is pushed, the first one included.
        subtitleAudio.write(frame.buffer);
    }

    /** A changed trophy count flies a trophy to the user's tile (or takes one away); my own count shows in the title bar. */
    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> changed, String fromId) {
        // Read before super runs, so it holds the stored count from before this change. A missing
        // entry counts as 0, and a stored one must be a Long.
        Object before = RoomSession.getInstance().getStudentTrophy().get(user.getPeerId());
        super.onUserPropertyChanged(user, changed, fromId);
        // A publish-state change moves the user on or off the strip even when no trophies changed.
        if (changed.containsKey("publishstate")) showOnStage(user);
        if (!changed.containsKey("giftnumber")) return;
        if (TKUserUtil.isMyself(user.getPeerId())) titleBarView.tvGiftNum.setText(String.valueOf(TKUserUtil.getGifNumber(user)));
        TkEduGifManager.getInstance().onLocaAddOrDelGif(user, TKUserUtil.getGifNumber(user), before == null ? 0 : (Long) before, changed);
    }

    /** A user publishing audio is heard here, until they stop (with audio isolation on, only the teacher). */
    @Override
    public void onUserAudioStatus(String peerId, int status) {
        super.onUserAudioStatus(peerId, status);
        RoomUser user = TKRoomManager.getInstance().getUser(peerId);
        // The user's own audio is never played back, and unknown users are skipped.
        if (user == null || peerId.equals(TKUserUtil.mySelf_peerId())) return;
        // For example, with isolation on, a student publishing audio (status 1) is unplayed; the
        // teacher plays either way.
        if (status == 1 && (user.getRole() == 0 || !isAudioIsolation)) TKRoomManager.getInstance().playAudio(peerId);
        else TKRoomManager.getInstance().unPlayAudio(peerId);
    }

    @Override
    public void onUserJoined(RoomUser user, boolean inList) {
        super.onUserJoined(user, inList);
        chat.refreshUsers();
        showOnStage(user);
    }

    @Override
    public void onUserLeft(RoomUser user) {
        super.onUserLeft(user);
        chat.refreshUsers();
        // Iterates over a copy because matching tiles are removed from videoItems inside the loop.
        for (VideoItemToMany item : new ArrayList<>(videoItems)) {
            if (item.peerid.equals(user.getPeerId())) {
                doUnPlay(item);
                videoItems.remove(item);
                do1vsnStudentVideoLayout();
            }
        }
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
        // String.valueOf turns a null payload into "null".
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
        // Runs before the base release, which destroys the room manager and finishes the screen.
        RoomToolMessages.release();
        CourseDialog.getInstance().dismiss();
        if (hasSubtitles()) SpeechTranslationManager.getInstance().resetInstance();
        if (subtitleAudio != null) subtitleAudio.close();
        // Nulled so that a later frame opens a fresh stream instead of writing to the closed one.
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
            // Only the tile's visibility changes; playback isn't touched here.
            if (teacher.getPeerId().equals(item.peerid)) item.parent.setVisibility(close ? View.GONE : View.VISIBLE);
        }
    }

    /** Isolation on: the other students' video (or audio) stops here, only the teacher's plays; off: it plays again. */
    private void isolate(boolean on, boolean video) {
        for (RoomUser user : RoomSession.getInstance().getPlatformMemberList()) {
            if (user.getRole() == 0 || user.getPeerId().equals(TKUserUtil.mySelf_peerId())) continue;
            // Role 0 users and oneself are never affected. Turning video isolation off replays
            // only users who have a tile, through doPlayVideo. Turning audio isolation off calls
            // playAudio for every other member.
            if (video && on) TKRoomManager.getInstance().unPlayVideo(user.getPeerId());
            else if (video) doPlayVideo(user.getPeerId());
            else if (on) TKRoomManager.getInstance().unPlayAudio(user.getPeerId());
            else TKRoomManager.getInstance().playAudio(user.getPeerId());
        }
    }

    /** Closes the room's popups (leaving them open when the photo picker is in front). */
    public void hidePopupWindow(boolean keepPhoto) {
        SettingPopupWindow.getInstance().dissmis();
        // keepPhoto true leaves the upload-photo popup open, for example while the picker is in
        // front.
        if (!keepPhoto) UploadPhotoPopupWindowUtils.getInstance().setDismiss();
    }

    /** Stops showing a user's video tile. */
    public void doUnPlay(VideoItemToMany item) {
        // Stops audio as well as video and detaches the tile view; removing the tile from
        // videoItems is left to the caller.
        TKRoomManager.getInstance().unPlayVideo(item.getPeerid());
        TKRoomManager.getInstance().unPlayAudio(item.getPeerid());
        if (item.parent.getParent() instanceof ViewGroup) ((ViewGroup) item.parent.getParent()).removeView(item.parent);
    }

    /** Puts the video tiles side by side in the strip over the board (at most seven fit; 4:3 each). */
    public void do1vsnStudentVideoLayout() {
        int n = videoItems.size();
        if (n == 0) return;
        // Falls back to wid while rel_students has no measured width yet.
        int strip = mRootHolder.rel_students.getWidth() > 0 ? mRootHolder.rel_students.getWidth() : wid;
        // Dividing by at least 7 keeps seven slots even for fewer tiles. With a 1400 px strip, 3
        // tiles get 200 px slots and 10 tiles get 140 px slots, so they fit within the strip
        // width.
        int width = strip / Math.max(n, 7);
        for (int i = 0; i < n; i++) {
            View tile = videoItems.get(i).parent;
            // Each tile is the slot width minus videoMargin, and three quarters of that high. With
            // a 200 px slot and a 10 px margin it is 190 × 142, placed at i × 200 + 10.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width - videoMargin, (width - videoMargin) * 3 / 4);
            p.leftMargin = i * width + videoMargin;
            p.topMargin = videoMargin;
            // A View can have only one parent, so the tile is detached before it is added again.
            if (tile.getParent() instanceof ViewGroup) ((ViewGroup) tile.getParent()).removeView(tile);
            mRootHolder.rel_students.addView(tile, p);
        }
    }

    private void remove(Fragment f) {
        // Only an added fragment is removed; commitAllowingStateLoss lets the removal run even
        // after the activity's state was saved.
        if (f != null && f.isAdded()) getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
    }

    public void removeScreenFragment() {
        remove(screenFragment);
        // The field is cleared whether or not a removal ran.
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
        // The share is stopped only when the flag says it is running, but the flag and the title
        // bar are reset either way.
        if (RoomSession.isShareScreen) ScreenSharePopupWindow.getInstance().stopShareScreen();
        RoomSession.isShareScreen = false;
        titleBarView.onShareScreenTabbarUi(false);
    }

    /** Students on stage may share their screen. */
    public void showStudentShareScreenUI() {
        // A publish state above 0 counts as on stage, the same test showOnStage uses.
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
        // Translation 0 puts the chat panel back at its laid-out position.
        mRootHolder.rel_control_layout.setTranslationX(0);
    }
}
