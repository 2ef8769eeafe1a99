/*
 * Hosts a classroom live stream inside a RelativeLayout. A V2TXLivePlayer pulls the stream into
 * liveVideoView, while sibling views show a chat/Q&A panel, a teacher placeholder, loading and
 * status overlays and, for spectators in layout 13, the user's own camera. setActivity must run
 * first, because it inflates the layout, and most other methods reach the views found there.
 * Geometry is computed in a posted pass once the parent has been measured; until that pass sets
 * isPostFinish, onLiveViewState only records the live flag and the pass applies it. When the room
 * allows time shift and is not layout 13, a MediaControlView switches between the live view and
 * shiftVideoView, while shared flags (isPlay, isPause, isClassOver, isDelClassBegin) coordinate
 * the player observer, pause/resume and class-over handling.
 */
package com.zalnotra.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.Constant;
import com.classroomsdk.tools.ScreenScale;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.SkinTool;
import com.zalnotra.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.activity.LargeClassRoomActivity;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.live.TKLiveChatQAContainer;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.weplayer.widget.MediaControlView;
import com.velmeren.room.TKRoomManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

public class LargeClassLiveView extends RelativeLayout {

    private Context mContext;
    /**
     * Created on the first onPlayLive and reused by later calls; onRelease stops it and sets it
     * back to null, so the next onPlayLive builds a fresh player with a new observer.
     */
    private V2TXLivePlayer mLivePlayer;// 拉流
    private ImageView ivTeaBg;
    private RelativeLayout rlLiveVideobg;
    private RelativeLayout rlLiveTeabg;
    private RelativeLayout rlIm;
    private RelativeLayout rl_loadding;
    private RelativeLayout rl_pause;
    private LinearLayout llLiveStatus;
    /**
     * Room layout code passed to setActivity; 1, 3, 4 and 13 pick distinct placements in
     * initView(int), and any other value takes the default branch with the chat panel on the
     * right.
     */
    private int mLayoutState;

    /**
     * onPlayLive returns early while this is true, so stopPlay, onPauseLive, onRelease or
     * onVideoLoading before class over must clear it before a restart takes effect.
     */
    private boolean isPlay;// 如果未播放则为false
    boolean roomjoin;
    /**
     * Ensures onRoomJoin starts the own-camera render only once.
     */
    boolean playvideo;

    // 主讲老师视频界面显示参数
    private int wid;
    /**
     * Measured height of the parent at layout time; the tool bar height is subtracted from it
     * before the 16:9 fit.
     */
    private int hid;
    private int imHeight;
    private int imWidth;
    private View v_bg;
    private int toolBarHeight;// 下工具条高度
    /**
     * Reused for both video views; after initView(int) it refers to shiftVideoView's params, whose
     * height equals liveVideoView's, and later code reads that height.
     */
    private RelativeLayout.LayoutParams videoParams;
    /**
     * Chat panel params computed by initView(int) and adjusted again by setUpStageChatQaView; null
     * until the first layout pass, which setUpStageChatQaView checks for.
     */
    private RelativeLayout.LayoutParams rlImParams;
    /**
     * Height of the teacher box above the chat panel, sized from a quarter of the video width and
     * the room's width-to-height ratio.
     */
    private int mTeaVideoHid;
    private View contentView;
    private ImageView loadingImageView;
    private TextView tv_load;


    public MediaControlView mcvControl;
    private TXCloudVideoView liveVideoView;// 直播视频View
    private TXCloudVideoView shiftVideoView;// 时移视频View
    private ImageView ivSnapShot;
    private TextView tvLiveStatus;

    // 视频宽高
    private int mVideoWid;
    /**
     * Offsets that center the 16:9 area; at most one is nonzero, depending on whether width or
     * height limits the fit.
     */
    private int mVideoTop;
    private int mVideoLeft;
    private VideoItemToMany videoItem;
    private int heightStatusBar;
    boolean isLive;
    private boolean isClassOver;
    private boolean isPause;
    private boolean isLiveLoading;
    static public enum LiveState {
        start, pause, stop, resume, release
    }
    private TKLiveChatQAContainer container;// 聊天和问答的界面
    private LargeClassRoomActivity largeClassRoomActivity;
    /**
     * Set by the first posted layout pass; before it, onLiveViewState leaves visibility to that
     * pass.
     */
    boolean isPostFinish;
    /**
     * Latch set by onStatus(false); while true, onStatus ignores every call, and only onPlayLive
     * clears it.
     */
    private boolean isDelClassBegin;
    /**
     * Counts retries after player errors and is not reset in this class, so the retry delay keeps
     * cycling through 1, 2 and 3 seconds.
     */
    private int reStartCount;
    /**
     * Set by setOnClickClassBegin and cleared when video starts playing; onError retries only
     * while it is true.
     */
    private boolean isClickClassbegin;
    /**
     * Limits error logging to the first error of a failure run; onVideoPlaying clears it.
     */
    private boolean isLiveError;
    /**
     * Size of the own-camera box in layout 13 for spectators, kept as floats and truncated when
     * applied.
     */
    private float myVideoWid;
    private float myVideoHid;
    private boolean isHaiping;

    public LargeClassLiveView(Context context) {
        this(context, null);
    }

    public LargeClassLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the context; no child views exist until setActivity inflates the layout.
     */
    public LargeClassLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fills the parent in both directions; initView(int) sizes the children against the
        // parent's measured height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContext = context;
    }

    /**
     * Must be called once before the other calls: it records the layout code and status bar height
     * used by the geometry pass, then inflates the children.
     */
    public void setActivity(LargeClassRoomActivity largeClassRoomActivity, int roomLayout, int heightStatusBar) {
        this.largeClassRoomActivity = largeClassRoomActivity;
        this.mLayoutState = roomLayout;
        this.heightStatusBar = heightStatusBar;
        initView(mContext);
    }

    private void initView(Context context) {
        // With this view as root the layout is attached directly, so contentView is this view
        // itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.tk_layout_large_class_live, this);
        liveVideoView = contentView.findViewById(R.id.sv_live);
        shiftVideoView = contentView.findViewById(R.id.sv_shift);
        v_bg = contentView.findViewById(R.id.v_bg);
        ivTeaBg = contentView.findViewById(R.id.iv_live_teabg);
        rlLiveTeabg = contentView.findViewById(R.id.rl_live_teabg);
        rlLiveVideobg = contentView.findViewById(R.id.rl_live_videobg);
        rl_pause = contentView.findViewById(R.id.rl_pause);
        llLiveStatus = contentView.findViewById(R.id.ll_live_status);
        tvLiveStatus = contentView.findViewById(R.id.tv_live_status);
        loadingImageView = contentView.findViewById(R.id.loadingImageView);
        SkinTool.getmInstance().setLoadingSkin(mContext, loadingImageView);
        tv_load = contentView.findViewById(R.id.tv_load);
        rlIm = contentView.findViewById(R.id.rl_im);
        rl_loadding = contentView.findViewById(R.id.rl_loadding);
        ivSnapShot = contentView.findViewById(R.id.iv_snapshot);
        // Posted so it runs after the parent has been measured, because initView(int) reads the
        // parent's measured height; the width is heightStatusBar when isHaiping is set and the
        // screen width otherwise.
        rl_loadding.post(new Runnable() {
            @Override
            public void run() {
                initView(isHaiping?heightStatusBar:ScreenScale.getScreenWidth());
            }
        });
        // onStatus(true) leaves the end-of-class latch clear and sets the first status string;
        // onLiveViewState(false) only records the flag here, since no layout pass has run yet.
        onStatus(true);
        onLiveViewState(false);
        // Time-shift controls are built only when the room allows time shift and is not layout 13;
        // otherwise mcvControl stays null, and every later use checks for that.
        if (RoomControler.isTimeShift()&&RoomInfo.getInstance().getRoomlayout() != 13) {
            mcvControl = new MediaControlView(context);
            // Taps on the live video or on the paused snapshot go to the control view.
            ivSnapShot.setOnClickListener(mcvControl.onClickListener);
            liveVideoView.setOnClickListener(mcvControl.onClickListener);
            mcvControl.setActivity(largeClassRoomActivity,this, shiftVideoView, new MediaControlView.OnTimeShiftStateListener() {
                @Override
                public void onStartTimeShift() {
                    //视频开始播放
                    mcvControl.setBackVisibale(true);
                    ivSnapShot.setVisibility(View.GONE);
                    // Pausing the live player while the shifted stream plays keeps the two from
                    // playing together; the isPause flag set there lets onResumeLive restart the
                    // stream later.
                    onPauseLive();
                }

                @Override
                public void onStartLive() {
                    //直播开始播放
                    mcvControl.setBackVisibale(false);
                    shiftVideoView.setVisibility(View.GONE);
                    ivSnapShot.setVisibility(View.GONE);
                    // onResumeLive restarts the stream through onPlayLive if it was paused and
                    // shows the live view again; the loading overlay is hidden afterwards.
                    onResumeLive();
                    isVideoLoadding(false);
                }

                @Override
                public void onPauseAll() {
                    // snapshot() is asynchronous; onSnapshotComplete shows the frame in ivSnapShot
                    // as a still while paused. Like the pauseAudio call below, this call checks
                    // mLivePlayer for null.
                    if (mLivePlayer != null) {
                        mLivePlayer.snapshot();
                    }
                    // Unlike onPauseLive, only audio is paused and liveVideoView stays visible;
                    // isPause still makes a later onResumeLive call onPlayLive again.
                    isPause = true;
                    isPlay = false;
                    if (mLivePlayer != null) {
                        mLivePlayer.pauseAudio();
                    }
                }
            });
        }
    }

    /**
     * Computes the geometry of all overlays from the given width and the parent's height, then
     * applies it in a posted pass. Example: wbWidth 2000, hid 1000 and a tool bar of 100 give an
     * available height of 900 and a 16:9 width of 1600, so mVideoWid is 1600, mVideoLeft 200 and
     * mVideoTop 0.
     */
    private void initView(final int wbWidth) {
        wid = wbWidth;
        hid = ((View) getParent()).getMeasuredHeight();
        toolBarHeight = Constant.toolBarHeight + ScreenScale.getScaleValueByWidth(10);
        // 16:9主视频的宽高
        mVideoWid = Math.min((hid - toolBarHeight) * 16 / 9, wid);
        mVideoLeft = (hid - toolBarHeight) * 16 / 9 > wid ? 0 : (wid - (hid - toolBarHeight) * 16 / 9) / 2;// 视频在上边的情况时的左间距
        // When the width limits the fit, the area is centered vertically instead: with wbWidth
        // 1200 and the same height, mVideoWid is 1200, its height 675, and mVideoTop (900 - 675) /
        // 2 = 112.
        mVideoTop = (hid - toolBarHeight) * 16 / 9 > wid ? (hid - toolBarHeight - mVideoWid * 9 / 16) / 2 : 0;
        // The teacher box is a quarter of the video width wide and keeps the room ratio; with
        // mVideoWid 1600 and a 4:3 ratio it is 400 wide and 300 high.
        mTeaVideoHid = (int)((mVideoWid / 4 * RoomInfo.getInstance().getHid_ratio())/RoomInfo.getInstance().getWid_ratio());
        imWidth = mVideoWid / 4;

        videoParams = (RelativeLayout.LayoutParams) liveVideoView.getLayoutParams();
        videoParams.width = mVideoWid;
        videoParams.height = videoParams.width * 9 / 16;
        videoParams.topMargin = mVideoTop;
        videoParams.leftMargin = mVideoLeft;
        liveVideoView.setLayoutParams(videoParams);

        videoParams = (RelativeLayout.LayoutParams) shiftVideoView.getLayoutParams();
        videoParams.width = mVideoWid;
        videoParams.height = videoParams.width * 9 / 16;
        videoParams.topMargin = mVideoTop;
        videoParams.leftMargin = mVideoLeft;
        shiftVideoView.setLayoutParams(videoParams);

        // The chat panel fills the rest of the video height under the teacher box: 900 - 300 = 600
        // in the first example.
        imHeight = videoParams.height - mTeaVideoHid;
        rlImParams = (RelativeLayout.LayoutParams) rlIm.getLayoutParams();
        rlImParams.width = imWidth;
        rlImParams.height = imHeight;
        rlImParams.topMargin = mTeaVideoHid + mVideoTop;

        // Builds the own-camera item before the branch below, which sets its layout params through
        // videoItem.parent.
        if (mLayoutState == 13 && TKUserUtil.mySelf_isSpectator()) {
            on1v1LayoutInit();
        }

        final RelativeLayout.LayoutParams rlTeaBgParams = (RelativeLayout.LayoutParams) rlLiveTeabg.getLayoutParams();
        rlTeaBgParams.width = rlImParams.width;
        rlTeaBgParams.height = mTeaVideoHid;

        final RelativeLayout.LayoutParams v_bgParam = (RelativeLayout.LayoutParams) v_bg.getLayoutParams();
        // Patrol users whose previous layout was 8, and layouts 4 and 3, get no teacher box and a
        // left chat panel without background; the other branches also size v_bg over the video
        // area beside the side column.
        if ((TKUserUtil.mySelf_isPatrol()&&RoomInfo.getInstance().getOldRoomLayout() == 8)||
                mLayoutState == 4||mLayoutState == 3) {
            rlIm.setBackground(null);
            rlLiveTeabg.setVisibility(View.GONE);
            rlImParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else  if (mLayoutState == 1) {
            v_bgParam.width = mVideoWid - rlImParams.width;
            v_bgParam.height = mVideoWid * 9 / 16;
            v_bgParam.leftMargin =  mVideoLeft+ imWidth;
            v_bgParam.topMargin = mVideoTop;

            rlImParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlImParams.leftMargin = mVideoLeft;

            rlTeaBgParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlTeaBgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlTeaBgParams.leftMargin = mVideoLeft;
            rlTeaBgParams.topMargin = mVideoTop;
        } else if (mLayoutState == 13 && TKUserUtil.mySelf_isSpectator()) {
            // Picks the own-camera width so that the remaining width at 16:9 is exactly as high as
            // two stacked boxes of the room ratio (teacher box and own video). The ratio division
            // runs in the getters' own type before the float cast. With ratios 4.0 and 3.0,
            // wid_hid is 6, myVideoWid is 1600 * 6 / 22 ≈ 436, myVideoHid ≈ 327, and (1600 - 436)
            // * 9 / 16 ≈ 654.5 = 2 × 327.
            float wid_hid = (float)(RoomInfo.getInstance().getWid_ratio()/(RoomInfo.getInstance().getHid_ratio()*2))*9f;
            myVideoWid = mVideoWid*(wid_hid/(16 + wid_hid));
            myVideoHid = (float)((myVideoWid*RoomInfo.getInstance().getHid_ratio())/RoomInfo.getInstance().getWid_ratio());
            // Centers the two stacked boxes vertically within the video height.
            rlTeaBgParams.topMargin = (int)((videoParams.height-myVideoHid*2)/2) + mVideoTop;

            // v_bg takes the width left of the own-camera column and the height of the two boxes,
            // centered vertically.
            v_bgParam.width = (int)(mVideoWid-myVideoWid);
            v_bgParam.height = (int)(myVideoHid*2);
            v_bgParam.leftMargin =  mVideoLeft;
            v_bgParam.addRule(CENTER_VERTICAL);

            rlImParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlImParams.leftMargin = mVideoLeft;

            LayoutParams myVideoParams =
                    new LayoutParams((int) myVideoWid, (int)(myVideoHid));
            myVideoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            rlTeaBgParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlTeaBgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            myVideoParams.width = rlTeaBgParams.width = (int) myVideoWid;
            myVideoParams.height = rlTeaBgParams.height = (int)myVideoHid;
            // The own video sits directly under the teacher box in the same right-hand column.
            myVideoParams.topMargin = (int) (rlTeaBgParams.topMargin + myVideoHid );
            myVideoParams.rightMargin = rlTeaBgParams.rightMargin = mVideoLeft;
            videoItem.parent.setLayoutParams(myVideoParams);
            // Posted so rendering starts after the renderer view is attached; a user with disabled
            // video sees the disabled-camera icon instead.
            videoItem.sf_video.post(new Runnable() {
                @Override
                public void run() {
                    if (TKUserUtil.mySelf().isDisableVideo()) {
                        videoItem.sf_video.setVisibility(View.GONE);
                        videoItem.img_video_back.setVisibility(View.VISIBLE);
                        videoItem.img_video_back.setImageResource(R.drawable.tk_icon_disable_camera);
                    } else {
                        TKRoomManager.getInstance().playVideo(TKUserUtil.mySelf().getPeerId(),videoItem. sf_video,
                                RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                    }
                }
            });

        }else {
            // Default layout: the chat panel and teacher box form a right column a quarter of the
            // video wide, and v_bg covers the left three quarters.
            rlImParams.rightMargin = mVideoLeft;
            rlImParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            v_bgParam.width = mVideoWid - rlImParams.width;
            v_bgParam.height = mVideoWid * 9 / 16;
            v_bgParam.leftMargin = mVideoLeft;
            v_bgParam.topMargin = mVideoTop;

            rlTeaBgParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlTeaBgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlTeaBgParams.rightMargin = mVideoLeft;
            // mVideoLeft plus three panel widths is where the right quarter starts, matching the
            // box's right alignment.
            rlTeaBgParams.leftMargin = mVideoLeft + rlImParams.width * 3;
            rlTeaBgParams.topMargin = mVideoTop;
        }

        final RelativeLayout.LayoutParams ivTeaBgParams = (RelativeLayout.LayoutParams) ivTeaBg.getLayoutParams();
        ivTeaBgParams.width = rlImParams.width;
        // The teacher image is three fifths of the box height.
        ivTeaBgParams.height = mTeaVideoHid*3/5;

        // Posted so the overlays have measured widths, which the margins below subtract to center
        // them horizontally.
        llLiveStatus.post(new Runnable() {
            @Override
            public void run() {
                rlIm.setLayoutParams(rlImParams);
                rlLiveTeabg.setLayoutParams(rlTeaBgParams);
                v_bg.setLayoutParams(v_bgParam);

                RelativeLayout.LayoutParams llLiveStatusParams = (RelativeLayout.LayoutParams) llLiveStatus.getLayoutParams();
                RelativeLayout.LayoutParams rl_loaddingParams = (RelativeLayout.LayoutParams) rl_loadding.getLayoutParams();
                if ((TKUserUtil.mySelf_isPatrol()&&RoomInfo.getInstance().getOldRoomLayout() == 8)||
                        mLayoutState == 4||mLayoutState == 3) {
                    // Centered across the whole video width when there is no side column.
                    llLiveStatusParams.leftMargin = mVideoLeft + mVideoWid / 2 - llLiveStatus.getMeasuredWidth() / 2;
                    rl_loaddingParams.leftMargin = mVideoLeft + mVideoWid / 2 - rl_loadding.getMeasuredWidth() / 2;
                } else  if (mLayoutState == 1) {
                    // Centered over the right three quarters: 1/4 + 3/8 = 5/8 of the width, minus
                    // half the view's own width.
                    rl_loaddingParams.leftMargin = mVideoLeft + mVideoWid / 8 * 5 - rl_loadding.getMeasuredWidth() / 2;
                    llLiveStatusParams.leftMargin = mVideoLeft + mVideoWid / 8 * 5 - llLiveStatus.getMeasuredWidth() / 2;
                } else  if (mLayoutState == 13 && TKUserUtil.mySelf_isSpectator()) {
                    // Centered over the width left of the own-camera column, taken as 3/11 of the
                    // video width, which is the column's share for a 4:3 ratio (6 / 22).
                    rl_loaddingParams.leftMargin = mVideoLeft + (mVideoWid-mVideoWid /11*3- rl_loadding.getMeasuredWidth() )/2 ;
                    llLiveStatusParams.leftMargin = mVideoLeft + (mVideoWid-mVideoWid /11*3- llLiveStatus.getMeasuredWidth() )/2;
                } else {
                    // Centered over the left three quarters, at 3/8 of the width.
                    rl_loaddingParams.leftMargin = mVideoLeft + mVideoWid / 8 * 3 - rl_loadding.getMeasuredWidth() / 2;
                    llLiveStatusParams.leftMargin = mVideoLeft + mVideoWid / 8 * 3 - llLiveStatus.getMeasuredWidth() / 2;
                }

                llLiveStatus.setLayoutParams(llLiveStatusParams);
                rl_loadding.setLayoutParams(rl_loaddingParams);
                // From here on, onLiveViewState applies visibility directly; the lines below apply
                // the state recorded before this pass.
                isPostFinish = true;
                liveVideoView.setVisibility(isLive ? View.VISIBLE : View.GONE);
                rlLiveTeabg.setVisibility((!isLive && !(TKUserUtil.mySelf_isPatrol()&&RoomInfo.getInstance().getOldRoomLayout() == 8)&&
                    mLayoutState != 4&&mLayoutState != 3) ? View.VISIBLE : View.GONE);
                ivTeaBg.setVisibility(isLive ? View.GONE : View.VISIBLE);
                v_bg.setVisibility(isLive ? View.GONE : View.VISIBLE);
                llLiveStatus.setVisibility(!isLive ? View.VISIBLE : View.GONE);
                rlIm.setVisibility(View.VISIBLE);
                // Repeats the pass when the real width differs from the assumed one by more than
                // 10 pixels; the repeat uses the measured width as wbWidth, so it only recurs if
                // the width changes again, and widths of 100 or less are ignored.
                if (contentView.getWidth() > (100) && Math.abs(wbWidth - contentView.getWidth()) > 10) {
                    initView(contentView.getWidth());
                }
            }
        });
    }



    /**
     * Creates the own-camera item only on the first call and adds it to rlLiveVideobg; later calls
     * only reset the renderer to fill its item. The item is built with a cast of mContext to
     * Activity.
     */
    private void on1v1LayoutInit() {
        rlIm.setBackground(null);
        if (videoItem == null) {
            videoItem = new VideoItemToMany((Activity) mContext);
            videoItem.lin_gift.setVisibility(View.GONE);
            videoItem.img_video_back.setVisibility(View.GONE);
            rlLiveVideobg.setVisibility(View.VISIBLE);
            // Takes the renderer for the user's own peer from the shared cache and inserts it at
            // index 0, so the item's other children such as the name draw above it.
            videoItem.sf_video = TkVideoViewCatchUtils.getmInstance().getRenderer(mContext,TKUserUtil.mySelf().getPeerId(), 0.0F);
            videoItem.rlVideoRoot.addView(videoItem.sf_video, 0);
            // Puts this renderer's surface above other media surfaces in the window, such as the
            // live video beneath it.
            videoItem.sf_video.setZOrderMediaOverlay(true);
            videoItem.sf_video.setVisibility(View.VISIBLE);
            videoItem.txt_name.setText(TKUserUtil.mySelf().getNickName());
            rlLiveVideobg.addView(videoItem.parent);
        }
        LayoutParams myVideoParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoItem.sf_video.setLayoutParams(myVideoParams);
    }

    /**
     * Places the chat/Q&A views into this view's own chat panel.
     */
    public void setImView(RelativeLayout lin_bottom_chat) {
        setUpStageChatQaView(this.rlIm,lin_bottom_chat);
    }

    /**
     * Moves the shared chat view into rel_control_layout: wrapped in the chat/Q&A container for
     * room layouts 3 and 12, or on its own otherwise. Does nothing when the room hides the IM
     * list.
     */
    public void setUpStageChatQaView(RelativeLayout rel_control_layout,RelativeLayout lin_bottom_chat) {

        if(!RoomControler.isShowImList()){
            return;
        }

        // A view can only have one parent, so the chat view is detached first; addView would throw
        // otherwise.
        ViewParent viewParent=lin_bottom_chat.getParent();
        if(viewParent!=null&&viewParent instanceof ViewGroup){
            ((ViewGroup) viewParent).removeView(lin_bottom_chat);
        }

        JSONObject json = TKRoomManager.getInstance().getRoomProperties();

        // Defaults to 3 when room properties are missing, but the branch below also requires the
        // properties, so a missing object falls to the plain chat case.
        int roomType = 3;

        if (json != null) {
            roomType = json.optInt("roomlayout");
        }
        if (json != null && (3 == roomType || 12 == roomType)) {
            if(rel_control_layout!=rlIm){
                // A panel other than rlIm gets a semi-transparent black background.
                rel_control_layout.setBackgroundColor(Color.parseColor("#4D000000"));
            }
            // The container is created once and reused, so it is detached from any previous parent
            // before being added again.
            if (container == null) {
                container = new TKLiveChatQAContainer((mContext));
            }

            if(RoomControler.isShowChatList()) {
                container.setChatView(lin_bottom_chat);
            }

            ViewParent parent = container.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(container);
            }
            // Until the layout pass has set rlImParams, sizing is skipped and the container is
            // added with the panel's current params.
            if(rlImParams != null){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel_control_layout.getLayoutParams();
                this.rlImParams.bottomMargin = 0;
                // Layout 3 pulls the panel in by two margins at the right and bottom while the
                // user publishes; other types adjust the left margin instead.
                if (3 == roomType) {
                    this.rlImParams.rightMargin = TKUserUtil.mySelf().getPublishState()>0? TKBaseActivity.allMargin*2:mVideoLeft;
                    this.rlImParams.bottomMargin =  TKUserUtil.mySelf().getPublishState()>0? TKBaseActivity.allMargin*2:0;
                } else {
                    this.rlImParams.leftMargin = TKUserUtil.mySelf().getPublishState()>0? TKBaseActivity.allMargin*2:mVideoLeft;
                }
                if(rel_control_layout==rlIm){
                    // While publishing, the panel is a fifth of the screen wide and as tall as the
                    // screen minus the tool bar, one video box of that width at the room ratio,
                    // and the video and outer margins; otherwise it keeps the size from the layout
                    // pass.
                    this.rlImParams.width = TKUserUtil.mySelf().getPublishState()>0?TKBaseActivity.mScreenValueWidth / 5:imWidth;
                    this.rlImParams.height =TKUserUtil.mySelf().getPublishState()>0? (int) (TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.mScreenValueWidth / 5*RoomInfo.getInstance().getHid_ratio()/RoomInfo.getInstance().getWid_ratio())
                            - TKBaseActivity.videoMargin*2 - TKBaseActivity.allMargin*2 : imHeight;
                }else {
                    // Same sizing, except that an outside panel keeps its own height when not
                    // publishing; both branches write into the shared rlImParams.
                    this.rlImParams.width = TKUserUtil.mySelf().getPublishState()>0?TKBaseActivity.mScreenValueWidth / 5:imWidth;
                    this.rlImParams.height =TKUserUtil.mySelf().getPublishState()>0? (int) (TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.mScreenValueWidth / 5*RoomInfo.getInstance().getHid_ratio()/RoomInfo.getInstance().getWid_ratio())
                            - TKBaseActivity.videoMargin*2 - TKBaseActivity.allMargin*2 : params.height;
                }

                params.width = this.rlImParams.width;
                params.height = this.rlImParams.height;
                params.bottomMargin = this.rlImParams.bottomMargin;
                params.rightMargin = this.rlImParams.rightMargin;

                // While publishing, the panel keeps its own params object with the copied size and
                // right and bottom margins; otherwise it takes rlImParams itself, including the
                // rules set on rlIm.
                rel_control_layout.setLayoutParams(TKUserUtil.mySelf().getPublishState()>0?params:this.rlImParams);
            }
            rel_control_layout.addView(container);
            if(TKUserUtil.mySelf().getPublishState()>0 && rlImParams != null){
                ViewGroup.LayoutParams chatqa = container.getLayoutParams();
                // -1 is MATCH_PARENT: the container fills the panel width and takes its computed
                // height.
                chatqa.width = -1;
                chatqa.height = this.rlImParams.height;
                container.setLayoutParams(chatqa);
            }
        } else {
            if(RoomControler.isShowChatList()) {
                // Other room types show the chat view alone, without the Q&A container.
                rel_control_layout.addView(lin_bottom_chat);
            }
        }
    }

    /**
     * Switches between the live video and the not-live placeholders; the teacher box stays hidden
     * for patrol users from layout 8 and for layouts 4 and 3, matching initView(int).
     */
    public void onLiveViewState(boolean isShow){
        this.isLive = isShow;
        if(isPostFinish){
            liveVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            rlLiveTeabg.setVisibility((!isShow && !(TKUserUtil.mySelf_isPatrol()&&RoomInfo.getInstance().getOldRoomLayout() == 8)&&
                    mLayoutState != 4&&mLayoutState != 3) ? View.VISIBLE : View.GONE);
            ivTeaBg.setVisibility(isShow ? View.GONE : View.VISIBLE);
            v_bg.setVisibility(isShow ? View.GONE : View.VISIBLE);
            llLiveStatus.setVisibility(!isShow ? View.VISIBLE : View.GONE);
            rlIm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the status text; statue false also hides the live video and latches isDelClassBegin,
     * after which calls are ignored until onPlayLive resets the latch. Example: onStatus(false)
     * then onStatus(true) leaves the second string shown.
     */
    public void onStatus(boolean statue) {
        if (isDelClassBegin) {
            return;
        }
        isDelClassBegin = !statue;
        if (isDelClassBegin) {
            liveVideoView.setVisibility(View.GONE);
        }
        tvLiveStatus.setText(mContext.getString(statue ? R.string.live_statue1 : R.string.live_statue2));
    }

    /**
     * Starts pulling url into liveVideoView, building the player and its observer on first use.
     * Returns without effect for an empty url or while isPlay is set, so repeated calls do not
     * restart a running stream; isShowLoadding only picks the loading text.
     */
    public void onPlayLive(final String url, boolean isShowLoadding) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isPlay) {
            return;
        }
        isDelClassBegin = false;
        isPlay = true;
        tv_load.setText(mContext.getResources().getString(isShowLoadding ? R.string.help_loading : R.string.please_be_patient));
        isVideoLoadding(true);
        llLiveStatus.setVisibility(View.GONE);
        // 创建player对象
        boolean isWebRtc = url.startsWith("webrtc");
        if (mLivePlayer == null) {
            mLivePlayer = new V2TXLivePlayerImpl(mContext);
            mLivePlayer.setRenderView(liveVideoView);
            //非webrtc地址才设置缓存参数
            if(!isWebRtc)
                mLivePlayer.setCacheParams(1.0F, 5.0F);
            mLivePlayer.setObserver(new V2TXLivePlayerObserver(){
                @Override
                public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                    super.onError(player, code, msg, extraInfo);
                    // Errors trigger retries only after the user started class and before it ends;
                    // only the first error of a run is logged, until playback recovers.
                    if (isClickClassbegin&&!isClassOver) {
                        if (!isLiveError) {
                            TKLog.uploadLog("TxLargeClassLivePlayer" + "-onError:"
                                    + "code:" + code + "-:msg" + msg);
                        }
                        isLiveError = true;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Retries the same url after a delay that cycles 1, 2, 3, 1…
                                // seconds: the count is 0 when the first delay is computed, and
                                // each retry increments it before the next error computes its
                                // delay. The retry is skipped if onRelease has cleared the player
                                // meanwhile.
                                reStartCount++;
                                if (mLivePlayer != null) {
                                    mLivePlayer.startLivePlay(url);
                                }
                            }
                        }, 1000 * (reStartCount % 3 + 1));
                    }
                }

                @Override
                public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                    super.onWarning(player, code, msg, extraInfo);
                }

                @Override
                public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
                    super.onConnected(player, extraInfo);
                }

                @Override
                public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                    super.onVideoLoading(player, extraInfo);
                    // Logs only the first loading event until playback resumes.
                    if (!isLiveLoading) {
                        TKLog.uploadLog("TxLargeClassLivePlayer" + "-onVideoLoading"
                        );
                    }
                    isLiveLoading = true;
                    // Loading after class over means the stream ended: unless time shift is
                    // playing, the activity (which must be a LiveClassActivity) is told class is
                    // over and the end status is latched. Before class over, isPlay is cleared so
                    // a later onPlayLive can restart.
                    if (isClassOver) {
                        if(!RoomControler.isTimeShift()|| mcvControl ==null|| !mcvControl.isTimeShift()){
                            ((LiveClassActivity) mContext).acceptSignalingClassOver();
                            onStatus(false);
                        }
                    }else {
                        isPlay = false;
                    }
                }

                @Override
                public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                    super.onVideoPlaying(player, firstPlay, extraInfo);
                    // Playback started: the retry condition is switched off and the loading and
                    // error flags reset, so the next failure is logged again.
                    isClickClassbegin = false;
                    isVideoLoadding(false);
                    onLiveViewState(true);
                    TKLog.uploadLog("TxLargeClassLivePlayer" + "-onVideoPlaying:"
                                    + "firstPlay:" + firstPlay);
                    isPlay = true;
                    isLiveError = false;
                    isLiveLoading = false;
                }

                @Override
                public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
                    super.onPlayoutVolumeUpdate(player, volume);
                }

                @Override
                public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
                    super.onStatisticsUpdate(player, statistics);
                }

                @Override
                public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
                    super.onSnapshotComplete(player, image);
                    // A null bitmap leaves the snapshot view unchanged.
                    if(image != null) {
                        ivSnapShot.setImageBitmap(image);
                        ivSnapShot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
                    super.onRenderVideoFrame(player, videoFrame);
                }

                @Override
                public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
                    super.onReceiveSeiMessage(player, payloadType, data);
                }
            });
        }
        // Runs on every accepted call, including the restart from onResumeLive; the result code is
        // only logged.
        int result=mLivePlayer.startLivePlay(url);
        TKLog.uploadLog("TxLargeClassLivePlayer-startPlay:" + url+"result:"+result);
    }

    /**
     * Stops the stream but keeps the player for reuse, ends any running time shift, and clears
     * isPlay so the next onPlayLive starts again.
     */
    public void stopPlay() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay();
        }
        if(mcvControl !=null&& mcvControl.isTimeShift()){
            mcvControl.stopTimeShift();
        }
        isPlay = false;
        isVideoLoadding(false);
    }

    /**
     * Pauses audio and video and hides the view; isPause makes onResumeLive restart the stream,
     * and clearing isPlay lets that restart pass onPlayLive's guard.
     */
    public void onPauseLive() {
        isPause = true;
        isPlay = false;
        if (mLivePlayer != null) {
            mLivePlayer.pauseAudio();
            mLivePlayer.pauseVideo();
        }
        liveVideoView.setVisibility(GONE);
    }

    /**
     * After a pause, restarts the stream with the room's live address, which shows the loading
     * overlay until onVideoPlaying, then resumes the paused tracks; without a prior pause it only
     * shows the view and resumes.
     */
    public void onResumeLive() {
        if (isPause) {
            onPlayLive(RoomInfo.getInstance().getLiveRtmp(), false);
        }
        liveVideoView.setVisibility(VISIBLE);
        if (mLivePlayer != null) {
            mLivePlayer.resumeVideo();
            mLivePlayer.resumeAudio();
        }
        isPause = false;
    }

    /**
     * Tears down both render views, the time shift and the player; the observer is detached before
     * the player is dropped, and the next onPlayLive builds a new player.
     */
    public void onRelease() {
        if (liveVideoView != null) {
            liveVideoView.onDestroy();
        }
        if (shiftVideoView != null) {
            shiftVideoView.onDestroy();
        }
        if(mcvControl !=null){
            mcvControl.releaseTimeShift();
        }
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay();
            mLivePlayer.setObserver(null);
            mLivePlayer = null;
        }
        isPlay = false;
        isVideoLoadding(false);
    }

    /**
     * Shows or hides the loading overlay; the teacher background follows it except in layout 4,
     * and the status text is hidden while loading. Hiding always hides the teacher background too,
     * even where onLiveViewState showed it.
     */
    public void isVideoLoadding(boolean b) {
        rl_loadding.setVisibility(b ? View.VISIBLE : View.GONE);
        rlLiveTeabg.setVisibility(b&&mLayoutState != 4 ? View.VISIBLE : View.GONE);
        tvLiveStatus.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Enables error retries in the player observer; onVideoPlaying clears it again.
     */
    public void setOnClickClassBegin(boolean isClickClassbegin) {
        this.isClickClassbegin = isClickClassbegin;
    }

    /**
     * Records the end of class and passes it to the time-shift control. In a LiveClassActivity,
     * class end is signaled at once unless a time-shifted stream is playing; in that case a
     * one-button dialog waits for the user before releasing playback and leaving the room.
     */
    public void onClassOver(boolean isClassOver){
        this.isClassOver=isClassOver;
        if(mcvControl !=null){
            mcvControl.setClassOver(isClassOver);
        }
        if(isClassOver&&mContext instanceof LiveClassActivity){
            if((!RoomControler.isTimeShift() ||mcvControl == null|| !mcvControl.isTimeShift())) {
                ((LiveClassActivity) mContext).acceptSignalingClassOver();
                onStatus(false);
            }else {
                Tools.showDialogOneButton(largeClassRoomActivity, R.string.tk_notice, getResources().getString(R.string.tk_class_has_been_ended),getResources().getString(R.string.i_know),new Tools.OnDialogClick() {
                    @Override
                    public void dialog_ok(Dialog dialog) {
                        onRelease();
                        ((LiveClassActivity) mContext).acceptSignalingClassOver();
                        onStatus(false);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // After leaving, if the session reports it is no longer in the room, the
                        // room client is completed and the manager destroyed here.
                        TKRoomManager.getInstance().leaveRoom();
                        if(!RoomSession.isInRoom){
                            RoomClient.getInstance().leftRoomComplete();
                            TKRoomManager.getInstance().destroy();
                        }
                    }
                });
            }

        }
    }

    /**
     * Toggles the own-camera render for layout 13 spectators; it requires videoItem, which only
     * on1v1LayoutInit creates.
     */
    public void openMyVideo(boolean isDisableVideo) {
        if(isDisableVideo){
            TKRoomManager.getInstance().unPlayVideo(TKUserUtil.mySelf().getPeerId());
            videoItem.sf_video.setVisibility(View.GONE);
            videoItem.img_video_back.setVisibility(View.VISIBLE);
            videoItem.img_video_back.setImageResource(R.drawable.tk_icon_disable_camera);
        }else {
            videoItem.img_video_back.setVisibility(View.GONE);
            videoItem.img_video_back.setImageResource(R.drawable.tk_bg_stu_place_holder);
            TKRoomManager.getInstance().playVideo(TKUserUtil.mySelf().getPeerId(), videoItem.sf_video,
                    RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
            videoItem.sf_video.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts rendering the user's own camera once after joining if the own-camera item exists;
     * posting to the renderer defers the call until the view is attached.
     */
    public void onRoomJoin() {
        roomjoin = true;
        if(!playvideo && videoItem!= null && videoItem.sf_video!= null) {
            playvideo = true;
            videoItem.sf_video.post(new Runnable() {
                @Override
                public void run() {
                    TKRoomManager.getInstance().playVideo(TKUserUtil.mySelf().getPeerId(), videoItem.sf_video,
                            RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                }
            });
        }
    }

    /**
     * Can be called from any thread; the time-shift control is updated on the activity's UI
     * thread.
     */
    public void updateTime() {
        largeClassRoomActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mcvControl !=null) {
                    mcvControl.updateTime();
                }
            }
        });
    }

    /**
     * Shows or hides the pause overlay and pauses or resumes the live stream to match.
     */
    public void showPause(boolean isShow){
        if(rl_pause!=null){
            rl_pause.setVisibility(isShow?VISIBLE:GONE);
        }
        if(isShow){
            onPauseLive();
        }else {
            onResumeLive();
        }
    }
}
