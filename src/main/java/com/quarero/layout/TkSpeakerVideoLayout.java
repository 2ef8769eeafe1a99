/*
 * Lays out one large speaker video on the left with the remaining videos in a grid to its right,
 * or centers the speaker alone when no other videos are counted. onChangeSpeakerVideo stores which
 * rule picks the speaker. It then lets onChangeColumns compute speaker size, grid columns, line
 * count and a vertical offset into fields, and then onChangeIndexAfter reads those fields to size
 * and place each item. Default-state items have their own params edited; others get new params
 * passed to TkVideoZhanweiUtils.addZhanWei.
 */
package com.quarero.layout;

import android.widget.RelativeLayout;

import com.zalnotra.room.RoomInfo;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.holder.VideoState;

import java.util.List;

public class TkSpeakerVideoLayout {

    private static volatile TkSpeakerVideoLayout mInstance;

    private TkSpeakerVideoLayout() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static TkSpeakerVideoLayout getInstance() {
        if (mInstance == null) {
            synchronized (TkSpeakerVideoLayout.class) {
                if (mInstance == null) {
                    mInstance = new TkSpeakerVideoLayout();
                }
            }
        }
        return mInstance;
    }


    private int columns = 1;//列数
    private int line = 1;//行数
    private boolean isContainPid;

    private double wRatio = RoomInfo.getInstance().getWid_ratio();
    private double hRatio = RoomInfo.getInstance().getHid_ratio();
    private int speakerWidth;
    private int speakerHeight;
    private int stuWidth;
    private int stuheight;
    private int stuParentTop;
    private int stuSize;


    public void onChangeSpeakerVideo(List<VideoItemToMany> listVideoItem, boolean isContainPid) {
        this.isContainPid = isContainPid;
        onChangeColumns(listVideoItem);
        onChangeIndexAfter(0, listVideoItem);
    }

    /**
     * 改变列数
     *
     * @param listVideoItem
     * @return true 列数不变， false 列数变化了
     */
    private boolean onChangeColumns(List<VideoItemToMany> listVideoItem) {

        boolean isNoChange = false;
        stuSize = listVideoItem.size();

        // Only the first teacher entry with a null tk_vicecamera is left out of the count; an
        // empty string is still counted.
        for (VideoItemToMany item : listVideoItem) {//剔除主讲
            if (item.role == 0) {
                if (item.tk_vicecamera == null) {
                    stuSize--;
                    break;
                }
            }
        }

        int allWidth = TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 4;
        int allHeight = TKBaseActivity.mScreenValueHeight - TKBaseActivity.allMargin * 2 - TKBaseActivity.toolBarHeight;

        int columns = 1;
        if (stuSize > 0) {
            // The speaker takes the full height at the room ratio but at most two thirds of the
            // width, and the grid gets the width that remains.
            speakerWidth = (int) (allHeight / hRatio * wRatio);
            if (speakerWidth > allWidth * 2 / 3) {
                speakerWidth = allWidth * 2 / 3;
            }
            speakerHeight = (int) (speakerWidth * hRatio / wRatio);
            stuWidth = TKBaseActivity.mScreenValueWidth - speakerWidth - TKBaseActivity.allMargin * 4;
            // Adding two gaps here offsets the trailing gap that each row pitch below includes.
            stuheight = TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.allMargin * 2 + TKBaseActivity.videoMargin * 2;
            // Columns grow until all rows fit. Example: a 2000x1000 screen, allMargin 10,
            // videoMargin 5, toolbar 100, 16:9 gives a 1306x734 speaker and a grid area 654 wide
            // and 890 high. Four students need 4*372.25 in one column but 2*188.3 in two, so
            // columns becomes 2.
            while (true) {
                //最后一行可能有间隙  即最后一行有剩余的位置
                double height = (stuWidth / (double) columns - TKBaseActivity.videoMargin * 2) / wRatio * hRatio;

                double eachLiHeight = height + TKBaseActivity.videoMargin * 2;
                if (Math.ceil(stuSize / (double) columns) * eachLiHeight <= stuheight) {
                    break;
                }
                columns += 1;
            }
        } else {
            // With no students, the speaker is sized from the full width and capped at the full
            // height.
            speakerHeight = (int) (allWidth * hRatio / wRatio);
            if (speakerHeight > allHeight) {
                speakerHeight = allHeight;
            }
            speakerWidth = (int) (speakerHeight * wRatio / hRatio);
        }

        isNoChange = this.columns == columns;
        this.line = (int) Math.ceil(stuSize / (double) columns);
        //先固定间距，上下边距
        stuParentTop = 0;
        // Centers the grid vertically above the toolbar. In the example each tile is 178 high, so
        // stuParentTop = (900 - 356 - 10) / 2 = 267.
        if (stuSize > 0) {
            int height = (int) ((int) (stuWidth / (double) columns - TKBaseActivity.videoMargin * 2) / wRatio * hRatio);
            stuParentTop = ((TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight) - (height * line) - ((line - 1) * (TKBaseActivity.videoMargin * 2))) / 2;
        }
        this.columns = columns;
        return isNoChange;
    }

    private void onChangeIndexAfter(int index, List<VideoItemToMany> listVideoItem) {

        for (int i = 0; i < listVideoItem.size(); i++) {
            VideoItemToMany item = listVideoItem.get(i);
            if (i < index) continue;
            RelativeLayout.LayoutParams videoParams;
            if (item.videoState == VideoState.defult) {
                videoParams = (RelativeLayout.LayoutParams) item.parent.getLayoutParams();
            } else {
                videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            // With isContainPid, the first item is the speaker whatever its role; otherwise the
            // speaker is the teacher entry with a null tk_vicecamera.
            if ((isContainPid ? (i == 0) : (item.role == 0 && item.tk_vicecamera == null))) {
                videoParams.width = speakerWidth;
                videoParams.height = speakerHeight;
                videoParams.topMargin = ((TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight) - speakerHeight) / 2;
                if (stuSize > 0) {
                    //老师在左侧 左边距需要有两个间距，老师右侧的间距只有一份
                    videoParams.leftMargin = TKBaseActivity.allMargin * 2;
                } else {
                    videoParams.leftMargin = (int) ((TKBaseActivity.mScreenValueWidth - speakerWidth) / 2);
                }
            } else {
                videoParams.width = stuWidth / columns - TKBaseActivity.videoMargin * 2;
                videoParams.height = (int) (videoParams.width / wRatio * hRatio);

                // The slot is i, minus one when stuSize left out a teacher entry, and / and % give
                // row and column. In the example, item 4 with the speaker first is slot 3: row 1,
                // column 1, top 188+267 = 455, left 1336+327 = 1663.
                videoParams.topMargin = ((i - (this.stuSize == listVideoItem.size() ? 0 : 1)) / columns) * (videoParams.height + TKBaseActivity.videoMargin * 2) + stuParentTop;
                videoParams.leftMargin = (speakerWidth + TKBaseActivity.videoMargin * 2 + TKBaseActivity.allMargin * 2) + ((i - (this.stuSize == listVideoItem.size() ? 0 : 1)) % columns) * (videoParams.width + (TKBaseActivity.videoMargin * 2));
            }
            if (item.videoState == VideoState.defult) {
                item.setParentLayoutParamt(videoParams);
            } else {
                TkVideoZhanweiUtils.addZhanWei(item, videoParams);
            }
        }
    }

    /**
     * Holds values from the last onChangeSpeakerVideo call, and 0 before the first one.
     */
    public int getSpeakerHeight() {
        return speakerHeight;
    }

    public int getSpeakerWidth() {
        return speakerWidth;
    }

    /**
     * Clears the singleton, so the next getInstance rereads the room ratios.
     */
    public void onRelease() {
        mInstance = null;
    }


    public void onAddVideo(String peerId, List<VideoItemToMany> listVideoItem) {
    }

    public void onDelVideo(String peerId, List<VideoItemToMany> listVideoItem) {
    }
}
