/*
 * Shows classroom trophy feedback: an animation when a user's trophy count rises, a removal icon
 * with a sound when it falls, and a scrolling reward title in the title bar. A singleton holds the
 * activity, video windows, parent layout, size and title bar given to setOneToManyVideoList. That
 * call must come before onLocaAddOrDelGif, onAddGiftNumber or checkStuGiftNumber, because they
 * read those fields. onLocaAddOrDelGif finds the user's window and passes it to onAddGiftNumber or
 * onDelGiftNumber; resetInstance drops the context and the singleton.
 */
package com.zalnotra.weplayer.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.classroomsdk.thirdpartysource.glide.Glide;
import com.zalnotra.R;
import com.zalnotra.entity.RewardTilte;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.answer.AnswerStatisticsView;
import com.zalnotra.tools.ShowTrophyUtil;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.holder.VideoState;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.OralUtil;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.GoodView;
import com.velmeren.room.entity.RoomUser;

import java.util.ArrayList;
import java.util.Map;

public class TkEduGifManager {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private volatile static TkEduGifManager mInstance;
    private Context context;
    private ClassRoomTitleBarView titleBarView;
    private ArrayList<VideoItemToMany> videoItems;
    private RelativeLayout tk_rel_parent;
    /**
     * Passed unchanged to ShowTrophyUtil.showManyTrophyIntention along with the parent layout.
     */
    private int wid, hid;
    /**
     * Set once the reward title is shown; navibarReward clears it only when the bar's rewardId
     * differs from the incoming title's id.
     */
    private boolean isRewardShow;

    private TkEduGifManager() {
        //构造方法不允许被外部调用
        if (mInstance != null) {
            // getInstance constructs only while mInstance is null, so this is reached only when
            // the private constructor is called some other way while an instance exists.
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * 公有提供一个public static 获取唯一实例对象的方法
     *
     * @return 返回唯一实例对象
     */
    public static TkEduGifManager getInstance() {
        //判空
        if (mInstance == null) {
            //同步代码块
            //加类锁，使其在多线程访问时同步
            synchronized (TkEduGifManager.class) {
                //判空
                if (mInstance == null) {
                    mInstance = new TkEduGifManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores references, so later changes to list are seen by the trophy methods.
     */
    public void setOneToManyVideoList(Activity _context, ArrayList<VideoItemToMany> list, RelativeLayout relativeLayout, int width, int height, ClassRoomTitleBarView mainTitleBarView) {
        this.videoItems = list;
        this.context = _context;
        this.tk_rel_parent = relativeLayout;
        this.titleBarView = mainTitleBarView;
        this.wid = width;
        this.hid = height;
    }

    public void onLocaAddOrDelGif(RoomUser user, long currgiftnumbers, long oldgiftnumbers, Map<String, Object> s) {
        VideoItemToMany videoItem = null;
        ImageView icon_gif = null;
        // A matching window is used only if it shows only teachers and videos or is not in the
        // default state; otherwise the loop stops with videoItem null. With no match the last pass
        // picks the first window but icon_gif stays null, and an empty list leaves both null.
        for (int i = 0; i < videoItems.size(); i++) {
            if (user.getPeerId().equals(DoubleShotUtils.getInstance().getUserId(videoItems.get(i), true))) {//找到该用户的视频窗口
                if (videoItems.get(i).isOnlyShowTeachersAndVideos || videoItems.get(i).videoState != VideoState.defult) {
                    icon_gif = videoItems.get(i).icon_gif;
                    videoItem = videoItems.get(i);
                }
                break;
            } else {
                if (i == videoItems.size() - 1)
                    videoItem = videoItems.get(0);
            }
        }
        // Equal counts do neither, but isAnswerSend is still cleared below.
        if (oldgiftnumbers < currgiftnumbers) {//老师加奖杯
            // With no window the animation still runs for the local user, starting from the title
            // bar count.
            if (videoItem != null || user.getPeerId().equals(TKUserUtil.mySelf_peerId())) {//上台的或自己显示
                onAddGiftNumber(videoItem, currgiftnumbers, s);
            }
        } else if (oldgiftnumbers > currgiftnumbers) {//老师减奖杯
            onDelGiftNumber(context, icon_gif);
        }
        AnswerStatisticsView.isAnswerSend = false;
    }

    public void onAddGiftNumber(VideoItemToMany addView, long currnumber, Map<String, Object> s) {
        // Example: cap 5 and new count 6 returns; a cap of 0 or less means no limit.
        if (RoomInfo.getInstance().getMaxtrophies() > 0 && currnumber > RoomInfo.getInstance().getMaxtrophies())
            return;
        // A teacher skips the animation while any student window has reached the cap, unless an
        // answer result is being sent.
        if (TKUserUtil.mySelf_isTeacher() && checkStuGiftNumber() && !AnswerStatisticsView.isAnswerSend)
            return;
        // post queues the animation on the title view's UI thread.
        titleBarView.tvGiftNum.post(() -> {
            if (addView == null) {
                ShowTrophyUtil.showManyTrophyIntention(titleBarView.tvGiftNum, s, context, wid, hid, tk_rel_parent);
            } else {
                ShowTrophyUtil.showManyTrophyIntention(addView.parent, s, context, wid, hid, tk_rel_parent);
            }
        });
    }

    public void onDelGiftNumber(Context context, View anchor) {
        // Returns only when the local user is both teacher and assistant.
        if (TKUserUtil.mySelf_isTeacher() && TKUserUtil.mySelf_isAssistant()) {
            return;
        }
        GoodView bulb = new GoodView(context);
        bulb.setImage(context.getResources().getDrawable(R.drawable.tk_del_trophy));
        bulb.show(anchor);

        if (OralUtil.getInstance().soundPool == null) {
            // Created lazily and shared through OralUtil, with up to 10 simultaneous streams.
            OralUtil.getInstance().soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        int sourceid = OralUtil.getInstance().soundPool.load(context, R.raw.del_trophy_media, 1);
        // Replaces any earlier listener on the shared pool; status 0 means the load succeeded, and
        // then the id from this call plays at full volume with no loop at normal rate.
        OralUtil.getInstance().soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            if (status == 0) {
                soundPool.play(sourceid, 1, 1, 1, 0, 1);
            }
        });
    }

    /**
     * Looks up each window's peer id in RoomSession's trophy map and casts the value to Long;
     * returns true as soon as one reaches a positive cap, e.g. cap 5 with a stored 5.
     */
    public boolean checkStuGiftNumber() {
        for (int i = 0; i < videoItems.size(); i++) {
            if (RoomSession.getInstance().getStudentTrophy().get(videoItems.get(i).getPeerid()) != null) {
                long rewardNum = (Long) RoomSession.getInstance().getStudentTrophy().get(videoItems.get(i).getPeerid());
                if (RoomInfo.getInstance().getMaxtrophies() > 0 && rewardNum >= RoomInfo.getInstance().getMaxtrophies()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void navibarReward(ClassRoomTitleBarView titleBarView, long mSelectedStartIndex, RewardTilte
            rewardTilte) {
        // When the bar's rewardId differs from this title's id, rewardId is set to the selected
        // index as text and the shown flag is cleared, so the title is drawn again below.
        if (!TextUtils.equals(titleBarView.rewardId, rewardTilte.getId())) {
            titleBarView.rewardId = String.valueOf(mSelectedStartIndex);
            isRewardShow = false;
        }
        if (!isRewardShow) {
            titleBarView.llRewardTitle.setVisibility(View.VISIBLE);
            titleBarView.ivRewarTitle.setVisibility(View.VISIBLE);
            titleBarView.tvRewardTitle.setVisibility(View.VISIBLE);
            titleBarView.tvRewardTitle.setText(rewardTilte.getName());
            titleBarView.tvRewardTitle.startScroll();
            // Uses the context stored by setOneToManyVideoList, not the bar's own.
            Glide.with(context)
                    .load(rewardTilte.getIcon())
                    .into(titleBarView.ivRewarTitle);
            isRewardShow = true;
        }

    }

    public void resetInstance() {
        // After this, getInstance builds a new manager whose fields stay unset until
        // setOneToManyVideoList runs again.
        context = null;
        mInstance = null;
    }
}
