/*
 * Sizes video tiles for a left/right arrangement. onChangeColumns counts the tiles beside a
 * leading role-0 item and picks a leading tile size. It then passes the remaining height, tile
 * count, aspect ratio and spacing to TkLayoutElementUtil.layoutElements and logs each ElementBean
 * it gets back. The singleton is created lazily with double-checked locking, and wRatio and hRatio
 * are read from RoomInfo when it is built.
 */
package com.quarero.layout;

import com.classroomsdk.utils.TKLog;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItemToMany;

import java.util.List;

public class TkVideoLeftAndRightLayout {

    private int columns = 1;
    private int line = 1;
    private int parentTop;
    private int parentLeft;
    private int stuHeight;
    private int stuWidth;
    private int stuSize;
    private double wRatio = RoomInfo.getInstance().getWid_ratio();
    private double hRatio = RoomInfo.getInstance().getHid_ratio();
    private static volatile TkVideoLeftAndRightLayout mInstance;

    private TkVideoLeftAndRightLayout() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static TkVideoLeftAndRightLayout getInstance() {
        if (mInstance == null) {
            synchronized (TkVideoLeftAndRightLayout.class) {
                if (mInstance == null) {
                    mInstance = new TkVideoLeftAndRightLayout();
                }
            }
        }
        return mInstance;
    }

    public void onAddVideo(String peerid, List<VideoItemToMany> mList) {

    }

    public void onDelVideo(String peerid, List<VideoItemToMany> mList) {
    }

    public void onChangeVideoLeft(List<VideoItemToMany> mList) {
        onChangeColumns(mList);
        onChangeIndexAfter(0, mList, true);
    }

    private void onChangeColumns(List<VideoItemToMany> mList) {
        stuSize = mList.size();
        // mList must not be empty, because get(0) throws otherwise.
        if (mList.get(0).role == 0 && mList.get(0).tk_vicecamera == null) {
            stuSize = stuSize - 1;
        }
        // The leading tile starts at a quarter of screen width and is capped at half the screen
        // height, keeping the ratio. With width 2000 and a ratio of 4 to 3, h is 375. On a 700 px
        // tall screen it is capped to 350, which gives w = 466.
        int c = (int) (TKBaseActivity.mScreenValueWidth / 4.0f);
        int w;
        int h;
        w = c;
        h = (int) (w * hRatio / wRatio);
        int maxHeight = TKBaseActivity.mScreenValueHeight / 2;
        if (h > maxHeight) {
            h = maxHeight;
            w = (int) (h * wRatio / hRatio);
        }
        // The height passed on is the screen height minus the leading tile, the toolbar, two
        // allMargin and two videoMargin.
        List<ElementBean> elementBeans = TkLayoutElementUtil.layoutElements(w, TKBaseActivity.mScreenValueHeight - h - TKBaseActivity.toolBarHeight - TKBaseActivity.allMargin * 2 - (TKBaseActivity.videoMargin * 2), stuSize, wRatio / hRatio, TKBaseActivity.videoMargin * 2);
        for (ElementBean elementBean : elementBeans) {
            TKLog.i(elementBean.toString());
        }
    }

    public void onChangeVideoRight(List<VideoItemToMany> mList) {
        onChangeColumns(mList);
        onChangeIndexAfter(0, mList, false);
    }

    private void onChangeIndexAfter(int index, List<VideoItemToMany> mList, boolean isTop) {
    }

}
