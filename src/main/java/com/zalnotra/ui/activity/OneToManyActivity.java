package com.zalnotra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.setting.SettingPopupWindow;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.ui.fragment.MovieFragment;
import com.zalnotra.ui.fragment.ScreenFragment;
import com.zalnotra.ui.fragment.VideoFragment;
import com.zalnotra.ui.holder.OneToManyRootHolder;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.UploadPhotoPopupWindowUtils;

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
    public OneToManyRootHolder mRootHolder;
    public ArrayList<VideoItemToMany> videoItems = new ArrayList<>();
    public ScreenFragment screenFragment;
    public VideoFragment videofragment;
    public MovieFragment movieFragment;
    public int heightStatusBar;
    public boolean isPhotoClick, isZoom;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_activity_one_to_many;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootHolder = new OneToManyRootHolder(this);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        heightStatusBar = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        titleBarView.initOnClick(v -> {
            if (v.getId() == R.id.llyt_back) onClickExitActivity();
        }, this);
        mRootHolder.mp3ControlView.initViewSize();
        mRootHolder.mp3ControlView.setDefaultLayout();
        mRootHolder.mp3ControlView.bindMediaListener();
    }

    /** The settings box opens the settings popup under it; the file box opens the courseware panel. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button.getId() == R.id.cb_setting && checked) {
            SettingPopupWindow.getInstance().showPopupWindow(this, titleBarView, button, titleBarView.re_top_right, isHaiping);
        } else if (button.getId() == R.id.cb_file_person_media_list) {
            if (checked) {
                CourseDialog.getInstance().setPopupWindowClick(this);
                CourseDialog.getInstance().show(getSupportFragmentManager(), "CourseDialog");
            } else {
                CourseDialog.getInstance().dismiss();
            }
        }
    }

    /** Leaving the room closes the courseware panel. */
    @Override
    public void onRoomRelease() {
        CourseDialog.getInstance().dismiss();
        super.onRoomRelease();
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
        if (RoomSession.isShareScreen) TKRoomManager.getInstance().stopShareScreen();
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
