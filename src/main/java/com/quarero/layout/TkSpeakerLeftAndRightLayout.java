/*
 * Positions video views with one large teacher tile against the left or right edge and the other
 * videos in a strip along the bottom. Each public entry first runs onChangeColumns, which counts
 * the non-teacher videos and stores strip size, column count and centering offset in fields. It
 * then runs onChangeIndexAfter, which reads those fields to size and place each item, so that
 * order must hold. Default-state items have their own params edited; others get fresh params
 * passed to TkVideoZhanweiUtils.addZhanWei.
 */
package com.quarero.layout;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalnotra.room.RoomInfo;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.holder.VideoState;

import java.util.List;

public class TkSpeakerLeftAndRightLayout {

    private static volatile TkSpeakerLeftAndRightLayout mInstance;

    private TkSpeakerLeftAndRightLayout() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static TkSpeakerLeftAndRightLayout getInstance() {
        if (mInstance == null) {
            synchronized (TkSpeakerLeftAndRightLayout.class) {
                if (mInstance == null) {
                    mInstance = new TkSpeakerLeftAndRightLayout();
                }
            }
        }
        return mInstance;
    }


    private int columns = 1;//一行可放多少列

    private boolean isLiveDualVideo;//是否是双机位直播
    private boolean isLiveSwitchDualVideo;//是否是双机位直播切换了摄像头

    /**
     * Ratios are read once per instance, so changed room values take effect only after onRelease
     * and a new getInstance.
     */
    private double wRatio = RoomInfo.getInstance().getWid_ratio();
    private double hRatio = RoomInfo.getInstance().getHid_ratio();

    private int stuWidth;
    private int stuHeight;
    private int stuSize;
    private int parentLeft;


    public void onChangeSpeakerLeft(List<VideoItemToMany> listVideoItem) {
        onChangeColumns(listVideoItem);
        onChangeIndexAfter(0, listVideoItem, true);
    }

    public void onChangeSpeakerRight(List<VideoItemToMany> listVideoItem) {
        onChangeColumns(listVideoItem);
        onChangeIndexAfter(0, listVideoItem, false);
    }

    /**
     * 改变列数
     *
     * @param listVideoItem
     * @return true 列数不变， false 列数变化了
     */
    private boolean onChangeColumns(List<VideoItemToMany> listVideoItem) {

        boolean isNoChange = false;
        isLiveDualVideo = false;
        stuSize = listVideoItem.size();

        // Reads element 0, so the list must not be empty, and a leading teacher is not counted.
        if (listVideoItem.get(0).role == 0) {
            //第一个元素是老师的情况，要剔除老师的个数
            stuSize--;
        }

        if (RoomInfo.getInstance().getRoomType() == 4 || RoomInfo.getInstance().getRoomType() == 7) {//直播
            // In room types 4 and 7, the second item is treated as the teacher's second camera
            // when the switch flag is set or when it is a teacher entry with a non-empty
            // tk_vicecamera.
            if (listVideoItem.size() > 1 && (isLiveSwitchDualVideo || (listVideoItem.get(1).role == 0 && !TextUtils.isEmpty(listVideoItem.get(1).tk_vicecamera)))) {
                //有了第二个元素，代表有双机位，要剔除
                stuSize--;
                isLiveDualVideo = true;
            }
        }


        stuHeight = (int) (TKBaseActivity.mScreenValueHeight * 16 / 100.0);//底部高度
        stuWidth = TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 4 - TKBaseActivity.mScreenValueWidth / 5;

        int columns = this.stuSize;
        parentLeft = 0;
        // If one row of stuSize tiles would be shorter than half the strip, tiles take half-strip
        // height and columns is how many fit across; otherwise one row is centered by parentLeft.
        // Example: a 2000x1000 screen, allMargin 10, videoMargin 5, ratio 4:3 gives a 1560x160
        // strip. With 3 students, 382.5 >= 70, so parentLeft = (1560-639)/2 = 460. With 30
        // students, 31.5 < 70, so tiles are 93x70 and columns = 1560/103 = 15.
        if ((stuWidth / (double) columns - TKBaseActivity.videoMargin * 2) / wRatio * hRatio < stuHeight / 2.0 - TKBaseActivity.videoMargin * 2) {
            int height = (int) (stuHeight / 2.0 - TKBaseActivity.videoMargin * 2);
            int width = (int) (height / hRatio * wRatio);
            columns = stuWidth / (width + TKBaseActivity.videoMargin * 2);
        } else {
            int width = (int) (stuHeight * wRatio / hRatio);
            if (stuWidth > (width * stuSize)) {
                //左右居中
                parentLeft = (stuWidth - (width * stuSize)) / 2;
            }
        }
        isNoChange = this.columns == columns;
        this.columns = columns;

        return isNoChange;
    }

    private void onChangeIndexAfter(int index, List<VideoItemToMany> listVideoItem, boolean isLeft) {

        for (int i = 0; i < listVideoItem.size(); i++) {
            VideoItemToMany item = listVideoItem.get(i);
            if (i < index) continue;
            RelativeLayout.LayoutParams videoParams;
            if (item.videoState == VideoState.defult) {
                videoParams = (RelativeLayout.LayoutParams) item.parent.getLayoutParams();
            } else {
                videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            if (item.role == 0) {
                videoParams.topMargin = 0;
                videoParams.width = TKBaseActivity.mScreenValueWidth / 5;
                videoParams.height = (int) (videoParams.width / wRatio * hRatio);
                // The teacher tile is a fifth of the screen width, capped at half the screen
                // height, with the width recomputed to keep the ratio.
                if (videoParams.height > TKBaseActivity.mScreenValueHeight / 2) {
                    videoParams.height = TKBaseActivity.mScreenValueHeight / 2;
                    videoParams.width = (int) (videoParams.height * wRatio / hRatio);
                }

                videoParams.leftMargin = isLeft ? TKBaseActivity.allMargin * 2 : TKBaseActivity.mScreenValueWidth - videoParams.width - TKBaseActivity.allMargin * 2;

                //双机位直播 双机位时小窗口
                if (!TextUtils.isEmpty(item.tk_vicecamera) && !isLiveSwitchDualVideo || (!TextUtils.isEmpty(item.tk_maincamera) && isLiveSwitchDualVideo)) {
                    // This is reached for the vice camera tile when not switched, or for the main
                    // camera tile when switched, since && binds before ||. That tile shrinks to a
                    // third, and on the left side it is shifted right by its new width.
                    videoParams.width /= 3;
                    videoParams.height /= 3;
                    videoParams.leftMargin = isLeft ? TKBaseActivity.allMargin * 2 + videoParams.width : TKBaseActivity.mScreenValueWidth - videoParams.width - TKBaseActivity.allMargin * 2;
                }
            } else {
                videoParams.width = stuWidth / columns - TKBaseActivity.videoMargin * 2;
                videoParams.height = (int) (videoParams.width / wRatio * hRatio);
                if (videoParams.height > stuHeight) {
                    videoParams.height = stuHeight;
                    videoParams.width = (int) (videoParams.height / hRatio * wRatio);
                }

                //底部，去掉控制栏间距
                videoParams.topMargin = TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - stuHeight - TKBaseActivity.allMargin * 2;
                int left = TKBaseActivity.allMargin * 2 + (isLeft ? (TKBaseActivity.mScreenValueWidth / 5 + TKBaseActivity.videoMargin * 2) : 0);
                // The slot is i minus one for a dual camera, and minus one more when stuSize
                // differs from the list size. Then % columns gives the column, and slots at or
                // past columns move down by one tile plus two gaps. Example: teacher first, no
                // dual camera, 15 columns: item 17 is slot 16, column 1, in the second row.
                videoParams.leftMargin = (left + ((i - (isLiveDualVideo ? 1 : 0)) - (this.stuSize == listVideoItem.size() ? 0 : 1)) % columns * (videoParams.width + (TKBaseActivity.videoMargin * 2)) + parentLeft);
                if (i - (isLiveDualVideo ? 1 : 0) - (this.stuSize == listVideoItem.size() ? 0 : 1) >= columns) {
                    videoParams.topMargin += videoParams.height + (TKBaseActivity.videoMargin * 2);
                }
            }

            if (item.videoState == VideoState.defult) {
                item.setParentLayoutParamt(videoParams);
                // Removes placeholders for this peer from the container that holds the item's
                // parent.
                TkVideoZhanweiUtils.cleanPlaceHolder(((ViewGroup) item.parent.getParent()), item.peerid);
            } else {
                TkVideoZhanweiUtils.addZhanWei(item, videoParams);
            }
        }
    }


    /**
     * The next getInstance builds a fresh object with default fields.
     */
    public void onRelease() {
        mInstance = null;
    }


    public void onAddVideo(String peerId, List<VideoItemToMany> listVideoItem) {
    }

    public void onDelVideo(String peerId, List<VideoItemToMany> listVideoItem) {
    }

    public void setLiveSwitchDualVideo(boolean isLiveSwitchDualVideo) {
        this.isLiveSwitchDualVideo = isLiveSwitchDualVideo;
    }

    public boolean isLiveSwitchDualVideo() {
        return isLiveSwitchDualVideo;
    }
}
