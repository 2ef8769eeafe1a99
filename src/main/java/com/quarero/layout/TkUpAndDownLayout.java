/*
 * Lays out a strip of video tiles along the top or bottom edge of the screen. A role-0 item with
 * no tk_vicecamera gets a large leading tile at the left, and the other items fill columns to its
 * right. onChangeVideoUp and onChangeVideoDown first call onChangeColumns, which sets the shared
 * fields stuSize, stuHeight, stuWidth, columns, parentLeft and parentTop. They then call
 * onChangeIndexAfter, which reads those fields, so it must run second. Items in the defult state
 * get their params applied directly; all others get a placeholder through
 * TkVideoZhanweiUtils.addZhanWei.
 */
package com.quarero.layout;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.classroomsdk.utils.TKLog;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.holder.VideoState;
import com.zalnotra.ui.view.videoViewPage.VideoViewPagerManager;

import java.util.List;

public class TkUpAndDownLayout {

    private int columns = 1;
    private int parentTop;
    private int parentLeft;
    private int stuHeight;
    private int stuWidth;
    private int stuSize;
    /**
     * Both ratios are read once, when the singleton is built. A later RoomInfo change is only
     * picked up after onRelease clears the instance and getInstance builds a new one.
     */
    private double wRatio = RoomInfo.getInstance().getWid_ratio();
    private double hRatio = RoomInfo.getInstance().getHid_ratio();
    /**
     * The field is volatile so the double-checked locking in getInstance never hands another
     * thread a partly built instance.
     */
    private static volatile TkUpAndDownLayout mInstance;

    private TkUpAndDownLayout() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static TkUpAndDownLayout getInstance() {
        if (mInstance == null) {
            synchronized (TkUpAndDownLayout.class) {
                if (mInstance == null) {
                    mInstance = new TkUpAndDownLayout();
                }
            }
        }
        return mInstance;
    }

    public void onChangeVideoUp(List<VideoItemToMany> mList) {
        onChangeColumns(mList);
        onChangeIndexAfter(0, mList, true);
    }

    public void onChangeVideoDown(List<VideoItemToMany> mList) {
        onChangeColumns(mList);
        onChangeIndexAfter(0, mList, false);
    }

    private boolean onChangeColumns(List<VideoItemToMany> mList) {
        stuSize = mList.size();
        boolean isFull = false;
        // mList must not be empty, because get(0) throws otherwise. stuSize counts only the tiles
        // beside the leading one.
        if (mList.get(0).role == 0 && mList.get(0).tk_vicecamera == null) {
            stuSize = stuSize - 1;
        }
        // The strip is 16 percent of screen height, so a 1000 px tall screen gives stuHeight 160.
        stuHeight = (int) ((TKBaseActivity.mScreenValueHeight * 16) / 100.0);
        // The width left for the column tiles subtracts the leading tile's width from the screen
        // width. With width 2000, allMargin 10, videoMargin 5, stuHeight 160 and a ratio of 4 to
        // 3, the leading tile is 213 wide and stuWidth is 2000-40+10-213 = 1757.
        stuWidth = TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 4 + TKBaseActivity.videoMargin * 2 - (int) ((stuHeight / hRatio) * wRatio);
        int c = stuSize;
        parentLeft = 0;
        parentTop = 0;
        // If sharing stuWidth among all tiles would make them shorter than half the strip, a fixed
        // smaller width is used and c becomes the number that fit in one row. With the numbers
        // above and stuSize 20, the tile height is 58.4, which is below 70. The width w becomes 93
        // and c is 1757/103 = 17.
        if (((((double) stuWidth / stuSize) - TKBaseActivity.videoMargin * 2) / wRatio) * hRatio < stuHeight / 2.0 - TKBaseActivity.videoMargin * 2) {
            int w = (int) (((int) (stuHeight / 2.0 - TKBaseActivity.videoMargin * 2) / hRatio) * wRatio);
            c = stuWidth / (w + TKBaseActivity.videoMargin * 2);
        } else {
            // One row is enough here. When all stuSize+1 tiles at full strip height are narrower
            // than the usable width, parentLeft centres the row.
            int w = (int) (stuHeight * wRatio / hRatio);
            if (TKBaseActivity.mScreenValueWidth - (TKBaseActivity.allMargin * 4) > w * (stuSize + 1)) {
                parentLeft = (TKBaseActivity.mScreenValueWidth - (TKBaseActivity.allMargin * 4) - w * (stuSize + 1)) / 2;
            }

            // The stuSize check avoids dividing by c, which equals stuSize on this path. When the
            // tiles come out shorter than the strip, parentTop centres them vertically.
            if (stuSize > 0) {
                int h = (int) (((stuWidth / c - TKBaseActivity.videoMargin * 2) / wRatio) * hRatio);
                if (h < stuHeight) {
                    parentTop = (stuHeight - h) / 2;
                }
            }
        }
        // columns persists between calls, so this reports whether the column count stayed the same
        // as last time.
        if (columns == c) {
            isFull = true;
        }
        columns = c;
        return isFull;
    }

    /**
     * Only items at positions from index onward are laid out. isTop puts the strip at topMargin 0;
     * otherwise it sits above the toolbar at the bottom.
     */
    private void onChangeIndexAfter(int index, List<VideoItemToMany> mList, boolean isTop) {
        for (int k = 0; k < mList.size(); k++) {
            VideoItemToMany item = mList.get(k);
            if (k >= index) {
                RelativeLayout.LayoutParams parentlp;
                // For defult items the view's own params are changed in place. Other states get
                // fresh params that are used only for the placeholder.
                if (item.videoState == VideoState.defult) {
                    parentlp = (RelativeLayout.LayoutParams) item.parent.getLayoutParams();
                } else {
                    parentlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                if (item.role == 0 && item.tk_vicecamera == null) {
                    parentlp.topMargin = isTop ? 0 : TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - stuHeight - TKBaseActivity.allMargin * 2;
                    parentlp.height = stuHeight;
                    parentlp.width = (int) ((stuHeight / hRatio) * wRatio);

                    if (VideoViewPagerManager.getInstance().isOpenViewPager()) {

                        // With six or fewer pager entries, the leading tile is centred as if that
                        // many entries plus one tile shared the width, but never closer to the
                        // edge than allMargin*2.
                        if (VideoViewPagerManager.getInstance().getMlist().size() <= 6) {
                            int symigin = (TKBaseActivity.mScreenValueWidth - (parentlp.width + (TKBaseActivity.videoMargin * 2)) * (VideoViewPagerManager.getInstance().getMlist().size() + 1)) / 2;
                            parentlp.leftMargin = Math.max(symigin, TKBaseActivity.allMargin * 2);
                        } else {
                            if (item.sf_video != null) {
                                // Removing and re-adding the video view moves it to the end of its
                                // parent's children. setZOrderMediaOverlay(true) then raises its
                                // surface above other video surfaces.
                                ViewGroup parent = (ViewGroup) item.sf_video.getParent();
                                parent.removeView(item.sf_video);
                                parent.addView(item.sf_video);
                                item.sf_video.setZOrderMediaOverlay(true);
                            }
                            parentlp.leftMargin = TKBaseActivity.allMargin * 2;
                        }
                    } else {
                        parentlp.leftMargin = TKBaseActivity.allMargin * 2 + parentLeft;
                    }
                } else {
                    // The height follows the aspect ratio from the column width. If it exceeds
                    // stuHeight, it is capped and the width is recomputed to keep the ratio.
                    parentlp.width = stuWidth / columns - TKBaseActivity.videoMargin * 2;
                    parentlp.height = (int) ((parentlp.width / wRatio) * hRatio);
                    if (parentlp.height > stuHeight) {
                        parentlp.height = stuHeight;
                        parentlp.width = (int) ((parentlp.height / hRatio) * wRatio);
                    }
                    parentlp.topMargin = isTop ? 0 : TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - stuHeight - TKBaseActivity.allMargin * 2;
                    // The column index drops one from k when a leading item was left out of
                    // stuSize. For example, with a leading item, k=3 and 17 columns, the tile goes
                    // in column 2, offset from the leading tile's right edge.
                    parentlp.leftMargin = (int) ((stuHeight / hRatio) * wRatio) + TKBaseActivity.allMargin * 2 + TKBaseActivity.videoMargin * 2 + (k - (stuSize == mList.size() ? 0 : 1)) % columns * (parentlp.width + TKBaseActivity.videoMargin * 2) + parentLeft;
                    // Tiles whose index reaches columns move down one tile height plus margins
                    // into a second row.
                    if ((k - ((stuSize == mList.size()) ? 0 : 1)) >= columns) {
                        parentlp.topMargin = parentlp.topMargin + parentlp.height + TKBaseActivity.videoMargin * 2;
                    }
                    parentlp.topMargin = parentlp.topMargin + parentTop;
                }
                TKLog.i("kevin", mList.size() + "---" + parentlp.leftMargin);
                // A defult item drops any placeholder tagged with its peerid before taking its
                // params. Other states show a placeholder at that spot instead.
                if (item.videoState == VideoState.defult) {
                    TkVideoZhanweiUtils.cleanPlaceHolder((ViewGroup) item.parent.getParent(), item.peerid);
                    item.setParentLayoutParamt(parentlp);
                } else {
                    TkVideoZhanweiUtils.addZhanWei(item, parentlp);
                }
            }
        }
    }

    public void onAddVideo(String peerid, List<VideoItemToMany> mList) {

    }

    public void onDelVideo(String peerid, List<VideoItemToMany> mList) {

    }

    public void onRelease() {
        mInstance = null;
    }

}
