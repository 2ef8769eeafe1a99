/*
 * Lays out the one-to-many classroom's student video tiles across the pages of a ViewPager, six
 * seats per page, and keeps a row of page dots in step with the page count. One shared instance is
 * enabled by setOpenViewPager and set up by initVideoViewPager. Items are then seated with
 * addView, unseated with removeVideo and rebuilt with onReAdddAllView, all using tile sizes that
 * onMeasureView derives from screen size, layout state and the item list. Seat numbers per page
 * live in PageNummap while the views live in the adapter's page maps, so both are cleared or
 * updated together. addView plays an item only when it lands on the current page, and settling on
 * a page replays that page's default-state items.
 */
package com.zalnotra.ui.view.videoViewPage;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.TkSurfaceViewRenderer;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.holder.VideoState;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.OnetoManyLayoutUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.tkwebrtc.RendererCommon;

/**
 * 显示在video页面View滑动的管理类
 * 每一页最多六个
 * 横屏两排，三列
 * 竖线一排，六个
 * 记录每一个video（frameLayout） 座位号（index）,所在页面（position）
 * 页数指示器
 */
public class VideoViewPagerManager implements ViewPager.OnPageChangeListener {
    /**
     * Suffix of the adapter's video-page map keys; a page's key is its zero-based index followed
     * by this text, e.g. page 1 is 1PAGER_KEY.
     */
    public static final String PAGER_KEY = "PAGER_KEY";
    /**
     * Suffix of the adapter's placeholder-layout keys, built the same way as the video-page keys.
     */
    public static final String PLACEHOLDER_KEY = "PLACEHOLDER_KEY";
    /**
     * Prefix for both keys and values of PageNummap; it is 13 characters long, so substring(13) on
     * a stored value yields the seat number it carries.
     */
    public static final String PAGER_NUM_KEY = "PAGER_NUM_KEY";
    /**
     * Single shared manager; onDestory resets it to null so the next getInstance builds a fresh
     * one.
     */
    private static VideoViewPagerManager mInstance;
    /**
     * Seats per page, and the divisor in every page-count calculation.
     */
    public static final int pageNumber = 6;
    private VideoViewPagerAdapater videoViewPagerAdapater;
    /**
     * Per-page record of the last seat number handed out, e.g. key PAGER_NUM_KEY0 maps to value
     * PAGER_NUM_KEY3 once seats 0 to 3 on page 0 are taken; a missing or empty value means no seat
     * is taken there.
     */
    private HashMap<String, String> PageNummap = new HashMap<>();
    /**
     * Index of the page the ViewPager last selected; addView and the scroll handler play video
     * only for this page.
     */
    private int mCurrent = 0;
    private Context mContext;
    /**
     * Gate checked by setup, adapter refresh and the delayed restore; setOpenViewPager sets it
     * true only for room type 3.
     */
    private boolean isOpenViewPager;
    private ViewPager mViewPager;
    /**
     * Set by onMeasureView and used to size placeholders and position tiles; a width change after
     * the first measure triggers a full rebuild.
     */
    private int stuWidth;//学生摄像头的宽度
    private int stuHeight;
    private ArrayList<VideoItemToMany> videoItemToManies = new ArrayList<>();
    /**
     * Item list handed in by initVideoViewPager; its order defines seat order, and removeVideo
     * removes items from it directly.
     */
    private ArrayList<VideoItemToMany> mlist;
    private int wid_ratio;
    private int hid_ratio;
    /**
     * Container holding one dot image per page when there is more than one page.
     */
    private LinearLayout rl_banner_dian;
    /**
     * Outer margin read from the activity; the width and height sums subtract four times this
     * value.
     */
    private int allMargin;
    /**
     * Phone-only gaps between tiles, reset to 8 and 6 on each onMeasureView call.
     */
    private int marginNewWid, marginNewHid;
    /**
     * Pad-only left offset of seat 0, recomputed by each single addView: centred in the width left
     * after reserving a fifth of the screen, or two video margins in layouts 5 and 6.
     */
    private int parentLeft;
    private int toolBarHeight;

    /**
     * Lazily creates the shared instance with a double-checked lock on the class, the same lock
     * the seating methods use.
     */
    public static VideoViewPagerManager getInstance() {
        if (mInstance == null) {
            synchronized (VideoViewPagerManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoViewPagerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Blocks a second construction while an instance is set.
     */
    private VideoViewPagerManager() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * Stores context, sizes and list, then attaches the adapter and page listener to the pager.
     * The context and allMargin are kept even when the pager is disabled, but nothing else is set
     * up then. mlist and the ratios must be assigned before the tile measurement, which reads
     * them.
     */
    public void initVideoViewPager(Context mContext, ViewPager mViews, LinearLayout rl_banner_dian, ArrayList<VideoItemToMany> list, int wid_ratio, int hid_ratio, int toolBarHeight) {
        this.mContext = mContext;
        allMargin = ((TKBaseActivity) mContext).allMargin;
        if (!isOpenViewPager) return;
        videoViewPagerAdapater = new VideoViewPagerAdapater(mContext, list);
        mlist = list;
        this.wid_ratio = wid_ratio;
        this.rl_banner_dian = rl_banner_dian;
        this.hid_ratio = hid_ratio;
        this.toolBarHeight = toolBarHeight;
        /*********学生监控的位置管理****/
        onMeasureView();

        mViewPager = mViews;
        // Keeps up to four pages on each side of the current one alive instead of destroying them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(videoViewPagerAdapater);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Computes the tile size into stuWidth and stuHeight. On a pad in layouts 5 and 6 the height
     * is 16% of screen height and the width follows the ratio, shrunk if a row of all items plus
     * one does not fit. Other pad layouts reserve a fifth of the width and fit up to six tiles in
     * the rest. On a phone two rows must fit the height below the tool bar, and the width is
     * divided by three.
     */
    public void onMeasureView() {

        int wid = 0, hid = 0;
        this.marginNewWid = 8;
        this.marginNewHid = 6;
        if (Tools.isPad(mContext)) {

            if (((TKBaseActivity) mContext).mLayoutState == 5 || ((TKBaseActivity) mContext).mLayoutState == 6) {
                hid = (int) (TKBaseActivity.mScreenValueHeight * 16 / 100.0);
                wid = hid * wid_ratio / hid_ratio;
                if (TKBaseActivity.mScreenValueWidth - allMargin * 4 > (wid + TKBaseActivity.videoMargin * 2) * (mlist.size() + 1)) {
                } else {
                    // Fallback width splits the space left after one tile into six, less the
                    // margins on both sides of each tile.
                    wid = (TKBaseActivity.mScreenValueWidth - wid - allMargin * 4) / 6 - TKBaseActivity.videoMargin * 2;
                }
                hid = wid * hid_ratio / wid_ratio;
            } else {

                int shareWid = TKBaseActivity.mScreenValueWidth / 5;
                hid = (int) (TKBaseActivity.mScreenValueHeight * 16 / 100.0);
                wid = hid * wid_ratio / hid_ratio;
                if (TKBaseActivity.mScreenValueWidth - allMargin * 4 - shareWid >= (wid + TKBaseActivity.videoMargin * 2) * Math.min(mlist.size(), 6)) {

                } else {
                    // Example: width 2000, allMargin 10, videoMargin 5 and four items give
                    // shareWid 400, so each tile is (2000 - 40 - 400) / 4 - 10 = 380 wide.
                    wid = (TKBaseActivity.mScreenValueWidth - allMargin * 4 - shareWid) / Math.min(mlist.size(), 6) - TKBaseActivity.videoMargin * 2;
                    hid = wid * hid_ratio / wid_ratio;
                }
            }
        } else {
            // Phone example with screen height 1080, tool bar 80, allMargin 10 and ratio 4:3:
            // (1080 - 80 - 40 + 6) / 2 - 6 = 477, converted to 636 wide, then (636 + 8 - 20 + 8) /
            // 3 = 210, and the height becomes (210 - 8) * 3 / 4 + 6 = 157.
            wid = (ScreenScale.getScreenHeight() - toolBarHeight - allMargin * 4 + marginNewHid) / 2 - marginNewHid;
            wid = wid * wid_ratio / hid_ratio;
            wid = (wid + marginNewWid - allMargin * 2 + marginNewWid) / 3;
            hid = wid - marginNewWid;
            hid = hid * hid_ratio / wid_ratio;
            hid = hid + marginNewHid;
        }

        // A width change after the first measure re-seats every item; the recursion ends because
        // onReAdddAllView measures again and then finds stuWidth equal to the new width.
        if (stuWidth > 0 && stuWidth != wid) {
            stuWidth = wid;
            stuHeight = hid;
            onReAdddAllView();
        } else {
            stuWidth = wid;
            stuHeight = hid;
        }
    }

    /**
     * 更新整个界面显示
     */
    public void notifyViewPagerAdapter(int value) {
        // Compares the page count of the current list with the page count for value, each the
        // ceiling of size over six and at least one. When the count grows, the first new page
        // index is dropped from the adapter's three maps; on any change the adapter, tile size and
        // dots are refreshed. Example: 6 items and value 7 give 1 and 2 pages, so key 1PAGER_KEY
        // is removed. The class lock is shared with the seating methods.
        synchronized (VideoViewPagerManager.class) {
            if (!isOpenViewPager) return;
            if (videoViewPagerAdapater != null) {

                int currentNumber = 1;
                // Ceiling division: 13 items give 2 full pages plus a remainder, so 3 pages.
                if (mlist.size() > pageNumber) {
                    if (mlist.size() % pageNumber == 0) {
                        currentNumber = mlist.size() / pageNumber;
                    } else {
                        currentNumber = mlist.size() / pageNumber + 1;
                    }
                }
                int changeNumber = 1;
                if (value > pageNumber) {
                    if (value % pageNumber == 0) {
                        changeNumber = value / pageNumber;
                    } else {
                        changeNumber = value / pageNumber + 1;
                    }
                }
                if (currentNumber != changeNumber) {
                    if (currentNumber < changeNumber) {
                        videoViewPagerAdapater.getVideoRootMap().remove(currentNumber + PAGER_KEY);
                        videoViewPagerAdapater.getVideoMap().remove(currentNumber + PAGER_KEY);
                        videoViewPagerAdapater.getPlaceRootMap().remove(currentNumber + PLACEHOLDER_KEY);
                    }
                    videoViewPagerAdapater.notifyDataSetChanged();
                    onMeasureView();
                    onCreateDian(((TKBaseActivity) mContext).mLayoutState);
                }
                HashMap<String, RelativeLayout> placeRootMap = videoViewPagerAdapater.getPlaceRootMap();

            }


        }
    }

    /***********过小窗口自动切换显示***************/
    public void onPlayVideo(String peerId, final RelativeLayout pagerParent, String surPeerId, TkSurfaceViewRenderer surfaceView) {
        //所在页为当前页时播放，否则停止播放
        for (int i = 0; i < videoViewPagerAdapater.getCount(); i++) {
            // Finds the page whose video layout directly holds pagerParent; the first match
            // decides play versus stop.
            RelativeLayout mRootLayout = videoViewPagerAdapater.getVideoMap().get(i + VideoViewPagerManager.PAGER_KEY);
            if (mRootLayout != null) {
                if (mRootLayout == pagerParent.getParent()) {

                    // Only the selected page gets a live render; on any other page the stream is
                    // stopped under surPeerId, which is passed separately from peerId.
                    if (i == mCurrent) {
                        TKRoomManager.getInstance().playVideo(peerId
                                , surfaceView
                                , RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                    } else {
                        TKRoomManager.getInstance().unPlayVideo(surPeerId);
                    }
                    break;
                } else {
                    if (mRootLayout == pagerParent.getParent()) {
                        if (i == videoViewPagerAdapater.getCount() - 1) {
                            TKRoomManager.getInstance().unPlayVideo(surPeerId);
                        }
                        break;
                    }
                }
            }
        }
    }


    /***********添加单个************/
    public void addView(final VideoItemToMany videoItemToMany) {
        // Seats one item on the first page with room, at the next seat number there, and builds
        // its name placeholder; the video tile itself is attached 500 ms later if the item is
        // still in its default state. If no page has room the item is not seated.
        synchronized (VideoViewPagerManager.class) {
            if (Tools.isPad(mContext)) {
                if (((TKBaseActivity) mContext).mLayoutState != 5 && ((TKBaseActivity) mContext).mLayoutState != 6) {
                    // Centres the row: from the width less a fifth and four outer margins,
                    // subtract the width of up to six tiles with their margins, and split the
                    // remainder between both sides.
                    parentLeft = (TKBaseActivity.mScreenValueWidth - TKBaseActivity.mScreenValueWidth / 5 - allMargin * 4 - (stuWidth + TKBaseActivity.videoMargin * 2) * Math.min(mlist.size(), 6)) / 2;
                } else {
                    parentLeft = TKBaseActivity.videoMargin * 2;
                }

            }
            for (int i = 0; i < videoViewPagerAdapater.getCount(); i++) {
                RelativeLayout mRootLayout = videoViewPagerAdapater.getVideoMap().get(i + VideoViewPagerManager.PAGER_KEY);
                RelativeLayout placeLayout = videoViewPagerAdapater.getPlaceRootMap().get(i + VideoViewPagerManager.PLACEHOLDER_KEY);

                if (mRootLayout == null) {
                    // Pages the pager has not created yet are built on demand so the item has
                    // layouts to land in.
                    videoViewPagerAdapater.instantiateItem(mViewPager, i);
                    mRootLayout = videoViewPagerAdapater.getVideoMap().get(i + VideoViewPagerManager.PAGER_KEY);
                    placeLayout = videoViewPagerAdapater.getPlaceRootMap().get(i + VideoViewPagerManager.PLACEHOLDER_KEY);
                    videoViewPagerAdapater.notifyDataSetChanged();
                }
                // A page has room while its video layout holds fewer than six children and its
                // last recorded seat is not 5; the seat check matters because video children are
                // added only after the delay.
                if (mRootLayout.getChildCount() < pageNumber) {
                    String s = PageNummap.get(PAGER_NUM_KEY + i);
                    if (TextUtils.isEmpty(s) || Integer.parseInt(s.substring(13)) != pageNumber - 1) {
                        String peerid;
                        String pubMsgPeerId;
                        // An id with a colon is split: the part before it names the user and the
                        // rest is passed as the extra stream id; without a colon the extra id
                        // stays null.
                        if (videoItemToMany.peerid.contains(":")) {
                            peerid = videoItemToMany.peerid.substring(0, videoItemToMany.peerid.indexOf(":"));
                            pubMsgPeerId = videoItemToMany.peerid.substring(videoItemToMany.peerid.indexOf(":") + 1, videoItemToMany.peerid.length());
                        } else {
                            peerid = videoItemToMany.peerid;
                            pubMsgPeerId = null;
                        }
                        //给学生解音频
                        if (!TKUserUtil.mySelf_isTeacher()
                                && videoItemToMany.role != 0) {
                            // With audio isolation on, a local user who is a student and not a
                            // teacher stops audio for items whose role is not 0.
                            if (((OneToManyActivity) videoItemToMany.parent.getContext()).isAudioIsolation) {
                                if (TKUserUtil.mySelf_isStudent()) {
                                    TKRoomManager.getInstance().unPlayAudio(peerid);
                                }
                            }
                        }
                        // Items seated off the current page start stopped;
                        // onPageScrollStateChanged plays them once their page is shown.
                        if (i != mCurrent) {
                            TKRoomManager.getInstance().unPlayVideo(peerid, pubMsgPeerId);
                        } else {
                            if (TextUtils.isEmpty(pubMsgPeerId)) {
                                TKRoomManager.getInstance().playVideo(peerid
                                        , videoItemToMany.sf_video
                                        , RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                            } else {
                                TKRoomManager.getInstance().playVideo(peerid
                                        , videoItemToMany.sf_video
                                        , RendererCommon.ScalingType.SCALE_ASPECT_BALANCED
                                        , pubMsgPeerId);
                            }
                        }
                        videoItemToMany.page = i;
                        if (!TextUtils.isEmpty(s)) {
                            // The next seat follows the last recorded one: a stored PAGER_NUM_KEY2
                            // gives seat 3, and a stored PAGER_NUM_KEY-1 left by removeVideo gives
                            // seat 0.
                            videoItemToMany.number = Integer.parseInt(s.substring(13)) + 1;
                        } else {
                            videoItemToMany.number = 0;
                        }
                        // The seat number is stored as the tile's tag, which removeVideo reads
                        // back to decide which children to clear.
                        videoItemToMany.parent.setTag(videoItemToMany.number);
                        final TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.tk_bg_000000_4_);
                        textView.setEllipsize(TextUtils.TruncateAt.END); // 末尾缩略
                        textView.setMaxLines(1);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextColor(mContext.getResources().getColor(R.color.white));
                        textView.setTextSize(18);
                        if (!TextUtils.isEmpty(videoItemToMany.peerid)) {
                            RoomUser user = TKRoomManager.getInstance().getUser(videoItemToMany.peerid);
                            if (user != null) {
                                textView.setText(user.getNickName());
                            }
                        }
                        // The placeholder starts hidden and is shown only when the item is not in
                        // its default state.
                        textView.setVisibility(View.GONE);

                        placeLayout.addView(textView);
                        RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) textView.getLayoutParams();

                        // On a phone the placeholder is one gap smaller than the tile in each
                        // direction.
                        rel.width = stuWidth - (Tools.isPad(mContext) ? 0 : marginNewWid);
                        rel.height = stuHeight - (Tools.isPad(mContext) ? 0 : marginNewHid);
                        // Phone seats fill three columns, so seat 4 lands in column 1 of row 1; on
                        // a pad the seats form one line from parentLeft, each a tile plus two
                        // video margins further right.
                        rel.leftMargin = stuWidth * (videoItemToMany.number % (Tools.isPad(mContext) ? pageNumber : 3));
                        if (Tools.isPad(mContext)) {
                            rel.leftMargin = (parentLeft + videoItemToMany.number * stuWidth + videoItemToMany.number * TKBaseActivity.videoMargin * 2);
                        }
                        rel.topMargin = stuHeight * (videoItemToMany.number / (Tools.isPad(mContext) ? pageNumber : 3)) + marginNewHid / 2;
                        if (Tools.isPad(mContext)) {
                            rel.topMargin = marginNewHid / 2;
                        } else {
                            // Phone row height is recomputed from the width less its gap, through
                            // the aspect ratio, plus the vertical gap, then multiplied by the row
                            // index number / 3 and offset by half a gap.
                            rel.topMargin = stuWidth - marginNewWid;
                            rel.topMargin = rel.topMargin * hid_ratio / wid_ratio + marginNewHid;
                            rel.topMargin = rel.topMargin * (videoItemToMany.number / 3) + marginNewHid / 2;
                        }
                        textView.setPadding(20, 10, 10, 20);
                        textView.setLayoutParams(rel);
                        // Records this seat as the page's last so the next addView continues after
                        // it.
                        PageNummap.put(PAGER_NUM_KEY + i, PAGER_NUM_KEY + videoItemToMany.number);
                        if (videoItemToMany.videoState != VideoState.defult) {
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            final RelativeLayout finalRootLayout = mRootLayout;
                            // The delayed move checks the state again, so an item whose state
                            // changed in the meantime is not moved; layout states 2 and 3 also
                            // keep it out of the page.
                            mViewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoItemToMany.videoState != VideoState.defult) {
                                        return;
                                    }
                                    if (((TKBaseActivity) mContext).mLayoutState != 2 && ((TKBaseActivity) mContext).mLayoutState != 3) {
                                        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                                        finalRootLayout.addView(videoItemToMany.parent);
                                        OnetoManyLayoutUtil.videoLayout(videoItemToMany, stuWidth, stuHeight);
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoItemToMany.parent.getLayoutParams();
                                        // Phone tiles start at allMargin and step by tile width,
                                        // pulled left by half a gap; pad tiles use the same
                                        // single-line formula as the placeholder, at top 0.
                                        params.leftMargin = allMargin + stuWidth * (videoItemToMany.number % (Tools.isPad(mContext) ? pageNumber : 3)) - marginNewWid / 2;
                                        if (Tools.isPad(mContext)) {
                                            params.leftMargin = stuWidth * videoItemToMany.number + videoItemToMany.number * TKBaseActivity.videoMargin * 2 + parentLeft;
                                        }
                                        params.topMargin = stuHeight * (videoItemToMany.number / (Tools.isPad(mContext) ? pageNumber : 3));
                                        if (Tools.isPad(mContext)) {
                                            params.topMargin = 0;
                                        }
                                        videoItemToMany.parent.setLayoutParams(params);
                                    }

                                }
                            }, 500);
                        }
                        // Stops after the first page that takes the item.
                        break;
                    }
                }
            }
        }
    }

    /************移除所有View****************/
    public void onRemoveAllView(RelativeLayout rel_students) {
        // Hands every video child to rel_students, or just detaches it when that is null, and
        // empties the placeholders; seat records are cleared first so later addView calls start
        // each page from seat 0.
        synchronized (VideoViewPagerManager.class) {
            PageNummap.clear();
            for (int i = 0; i < videoViewPagerAdapater.getCount(); i++) {
                final RelativeLayout mRootLayout = videoViewPagerAdapater.getVideoMap().get(i + VideoViewPagerManager.PAGER_KEY);
                RelativeLayout placeLayout = videoViewPagerAdapater.getPlaceRootMap().get(i + VideoViewPagerManager.PLACEHOLDER_KEY);
                if (mRootLayout == null) {
                    continue;
                } else {
                    int childCount = mRootLayout.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        // Takes child 0 each time because removal shifts the rest down; the count
                        // is read once before the loop.
                        View view = mRootLayout.getChildAt(0);
                        mRootLayout.removeView(view);
                        if (rel_students != null)
                            rel_students.addView(view);
                    }
                    placeLayout.removeAllViews();
                }
            }
        }
    }

    /*****************回复所有显示******/
    public void onReAdddAllView() {
        // Re-measures, clears seat records and both layouts of every page, then seats each list
        // item again in list order, so items fill page 0 seats 0 to 5 first, then page 1, and so
        // on.
        synchronized (VideoViewPagerManager.class) {
            onMeasureView();
            PageNummap.clear();
            if (videoViewPagerAdapater == null) return;
            for (int i = 0; i < videoViewPagerAdapater.getCount(); i++) {
                final RelativeLayout mRootLayout = videoViewPagerAdapater.getVideoMap().get(i + VideoViewPagerManager.PAGER_KEY);
                if (mRootLayout != null) {
                    mRootLayout.removeAllViews();
                }
                RelativeLayout placeLayout = videoViewPagerAdapater.getPlaceRootMap().get(i + VideoViewPagerManager.PLACEHOLDER_KEY);
                if (placeLayout != null) {
                    placeLayout.removeAllViews();
                }
            }
            for (int i = 0; i < mlist.size(); i++) {
                addView(mlist.get(i));
            }
        }
    }

    /***********恢复单个中控的显示*******/
    public void addView(final VideoItemToMany videoItemToMany, int page, final int number) {
        // Puts one item's tile back into a given page. The move is posted to the view's queue and
        // runs only if the item is still in its default state, the pager is open, the layout state
        // is not 2 or 3 and the view has a parent; the placeholder at index number is hidden at
        // once. Nothing happens if the page is not built or already holds six children.
        synchronized (VideoViewPagerManager.class) {
            final RelativeLayout mRootLayout = videoViewPagerAdapater.getVideoMap().get(page + VideoViewPagerManager.PAGER_KEY);
            final RelativeLayout placeLayout = videoViewPagerAdapater.getPlaceRootMap().get(page + VideoViewPagerManager.PLACEHOLDER_KEY);
            if (mRootLayout == null) return;
            if (mRootLayout.getChildCount() < pageNumber) {
                videoItemToMany.parent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoItemToMany.videoState == VideoState.defult && ((TKBaseActivity) mContext).mLayoutState != 3 && ((TKBaseActivity) mContext).mLayoutState != 2 && isOpenViewPager()) {
                            if (videoItemToMany.parent.getParent() != null) {
                                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                                mRootLayout.addView(videoItemToMany.parent);
                                OnetoManyLayoutUtil.videoLayout(videoItemToMany, stuWidth, stuHeight);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoItemToMany.parent.getLayoutParams();
                                params.leftMargin = allMargin + stuWidth * (videoItemToMany.number % (Tools.isPad(mContext) ? pageNumber : 3)) - marginNewWid / 2;
                                if (Tools.isPad(mContext)) {
                                    params.leftMargin = stuWidth * videoItemToMany.number + videoItemToMany.number * TKBaseActivity.videoMargin * 2 + parentLeft;
                                }
                                params.topMargin = stuHeight * (videoItemToMany.number / (Tools.isPad(mContext) ? pageNumber : 3));
                                if (Tools.isPad(mContext)) {
                                    params.topMargin = 0;
                                }
                                videoItemToMany.parent.setLayoutParams(params);
                            }
                        }

                    }
                });

                String peerid;
                if (videoItemToMany.peerid.contains(":")) {
                    peerid = videoItemToMany.peerid.substring(0, videoItemToMany.peerid.indexOf(":"));
                } else {
                    peerid = videoItemToMany.peerid;
                }
                if (((OneToManyActivity) videoItemToMany.parent.getContext()).isAudioIsolation) {
                    //给学生解音频
                    if (TKUserUtil.mySelf_isStudent()) {
                        TKRoomManager.getInstance().unPlayAudio(peerid);
                    }
                }
                if (placeLayout.getChildAt(number) != null) {
                    placeLayout.getChildAt(number).setVisibility(View.GONE);
                }
            }

        }
    }

    /*******显示占位图显示*******/
    public void onShowPlaceView(int page, int number, int visibily) {
        // Sets the visibility of placeholder index number on the page; a missing page or index is
        // ignored.
        RelativeLayout placeLayout = videoViewPagerAdapater.getPlaceRootMap().get(page + VideoViewPagerManager.PLACEHOLDER_KEY);
        if (placeLayout != null) {
            if (placeLayout.getChildAt(number) != null) {
                placeLayout.getChildAt(number).setVisibility(visibily);
            }
        }
    }

    /***********删除一个view**********/
    public void removeVideo(VideoItemToMany videoItemToMany) {
        // Unseats an item and moves every later item forward one seat. Its page records number - 1
        // as last seat, later pages are marked empty, and from its page on every tile with a seat
        // at or above its own is removed with its placeholder; the item leaves the list and items
        // from its old position onward are seated again. Example: with 8 items, removing seat 2 on
        // page 0 clears seats 2 to 5 there and all of page 1, then re-adds five items as seats 2
        // to 5 and page 1 seat 0.
        synchronized (VideoViewPagerManager.class) {
            if (videoItemToMany.number != -1) {
                PageNummap.put(PAGER_NUM_KEY + videoItemToMany.page, PAGER_NUM_KEY + (videoItemToMany.number - 1));
            }
            for (int i = videoItemToMany.page; i < videoViewPagerAdapater.getCount(); i++) {
                int startNumber;
                if (i != videoItemToMany.page) {
                    PageNummap.put(PAGER_NUM_KEY + i, "");
                    startNumber = 0;
                } else {
                    startNumber = videoItemToMany.number;
                }
                // An item never seated has number -1, so no tiles are cleared for it.
                if (startNumber == -1) break;
                for (int j = 0; j < pageNumber; j++) {
                    RelativeLayout mRootLayout = videoViewPagerAdapater.getVideoMap().get(i + VideoViewPagerManager.PAGER_KEY);
                    RelativeLayout placeLayout = videoViewPagerAdapater.getPlaceRootMap().get(i + VideoViewPagerManager.PLACEHOLDER_KEY);
                    if (mRootLayout != null) {
                        if (mRootLayout.getChildAt(j) != null && mRootLayout.getChildAt(j).getTag() != null) {
                            int number = Integer.parseInt(mRootLayout.getChildAt(j).getTag().toString());
                            // Tiles seated before the removed one stay; j steps back after each
                            // removal because later children shift down.
                            if (number < startNumber) continue;
                            mRootLayout.removeView(mRootLayout.getChildAt(j));
                            // On the item's own page placeholders are removed at the fixed index
                            // startNumber, since each removal moves the next one into that slot;
                            // on later pages the index follows j.
                            if (placeLayout.getChildAt(i == videoItemToMany.page ? startNumber : j) != null) {
                                placeLayout.removeViewAt(i == videoItemToMany.page ? startNumber : j);
                            }
                            j--;
                        } else {
                            if (placeLayout.getChildAt(i == videoItemToMany.page ? startNumber : j) != null) {
                                placeLayout.removeViewAt(i == videoItemToMany.page ? startNumber : j);
                                j--;
                            }
                        }


                    }
                }
            }
            int currentNumber = 1;
            if (mlist.size() > pageNumber) {
                if (mlist.size() % pageNumber == 0) {
                    currentNumber = mlist.size() / pageNumber;
                } else {
                    currentNumber = mlist.size() / pageNumber + 1;
                }
            }


            int indexNumber = mlist.indexOf(videoItemToMany);
            videoItemToMany.videoState = VideoState.remove;
            mlist.remove(videoItemToMany);
            int changeNumber = 1;
            if (mlist.size() > pageNumber) {
                if (mlist.size() % pageNumber == 0) {
                    changeNumber = mlist.size() / pageNumber;
                } else {
                    changeNumber = mlist.size() / pageNumber + 1;
                }
            }
            // When the list loses a page, the index of the vanished page, equal to the new page
            // count, is dropped from the adapter maps before the adapter and dots refresh; at
            // exactly six items everything is rebuilt onto one page.
            if (changeNumber != currentNumber) {
                if (changeNumber < currentNumber) {
                    videoViewPagerAdapater.getVideoRootMap().remove(changeNumber + PAGER_KEY);
                    videoViewPagerAdapater.getVideoMap().remove(changeNumber + PAGER_KEY);
                    videoViewPagerAdapater.getPlaceRootMap().remove(changeNumber + PLACEHOLDER_KEY);
                }
                videoViewPagerAdapater.notifyDataSetChanged();
                onCreateDian(((TKBaseActivity) mContext).mLayoutState);
                if (mlist.size() == pageNumber) {
                    onReAdddAllView();
                }
            }
            // If the removed item was last in the list, or was never seated, no later items need
            // re-seating.
            if (indexNumber < mlist.size() && videoItemToMany.number != -1) {
                for (int i = indexNumber; i < mlist.size(); i++) {
                    if (i >= 0) {
                        addView(mlist.get(i));
                    }
                }
            }
        }
    }

    /**
     * Makes the dot count equal the page count, or zero for a single page, removing dots from the
     * front or appending new ones. A dot appended to an empty container gets the highlighted
     * image; the top margin places the dots below one tile row, or two rows on a phone in layout
     * states 0 and 1.
     */
    public void onCreateDian(int mLayoutState) {
        int dianCount = 1;
        if (mlist.size() > pageNumber) {
            if (mlist.size() % pageNumber == 0) {
                dianCount = mlist.size() / pageNumber;
            } else {
                dianCount = mlist.size() / pageNumber + 1;
            }
        }
        if (dianCount == 1) {
            dianCount = 0;
        }
        int childCount = rl_banner_dian.getChildCount();
        if (childCount > dianCount) {
            for (int i = 0; i < childCount - dianCount; i++) {
                rl_banner_dian.removeView(rl_banner_dian.getChildAt(0));
            }
        } else if (childCount < dianCount) {
            for (int i = 0; i < dianCount - childCount; i++) {
                ImageView view = new ImageView(mContext);
                view.setImageResource(rl_banner_dian.getChildCount() == 0 ? R.drawable.bg_9_fff_9 : R.drawable.bg_4_fff_9);
                rl_banner_dian.addView(view);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenScale.getScaleValueByWidth(6), ScreenScale.getScaleValueByWidth(6));
                // Measures again per new dot so the margin uses the current tile height.
                onMeasureView();
                if (Tools.isPad(mContext)) {
                    params.topMargin = stuHeight + ScreenScale.getScaleValueByWidth(6);
                } else {
                    if (mLayoutState == 1 || mLayoutState == 0) {
                        params.topMargin = stuHeight * 2 + ScreenScale.getScaleValueByWidth(6);
                    } else {
                        params.topMargin = stuHeight + ScreenScale.getScaleValueByWidth(6);
                    }
                }
                params.leftMargin = params.rightMargin = ScreenScale.getScaleValueByWidth(5);
                view.setLayoutParams(params);
            }
        }
    }

    public ArrayList<VideoItemToMany> getMlist() {
        return mlist;
    }

    public int getmCurrent() {
        return mCurrent;
    }

    public int getStuWidth() {
        return stuWidth;
    }

    public boolean isOpenViewPagerSelf() {
        return isOpenViewPager;
    }

    public boolean isOpenViewPager() {
        return isOpenViewPager;
    }

    public void setOpenViewPager(boolean openViewPager) {
        // Enabled only when requested and the room type is 3.
        this.isOpenViewPager = openViewPager && RoomInfo.getInstance().getRoomType() == 3;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only records the index; playback and dot highlighting wait until scrolling settles.
        mCurrent = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling settles: refresh the adapter if the last cached page has zero measured
        // size, restart the videos of default-state items on the current page, and move the dot
        // highlight.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (videoViewPagerAdapater!=null && videoViewPagerAdapater.getVideoRootMap() != null && videoViewPagerAdapater.getVideoRootMap().size() > 0 && videoViewPagerAdapater.getVideoRootMap().get(videoViewPagerAdapater.getVideoRootMap().size() - 1 + PAGER_KEY) != null) {
                // The last page is looked up by key map size - 1, e.g. 2PAGER_KEY when three pages
                // are cached.
                if (videoViewPagerAdapater.getVideoRootMap().get(videoViewPagerAdapater.getVideoRootMap().size() - 1 + PAGER_KEY).getMeasuredWidth() == 0 || videoViewPagerAdapater.getVideoRootMap().get(videoViewPagerAdapater.getVideoRootMap().size() - 1 + PAGER_KEY).getMeasuredHeight() == 0) {
                    videoViewPagerAdapater.notifyDataSetChanged();
                }
            }
            // Items of page p occupy list indices 6p to 6p + 5, capped by the list size; page 1 of
            // 8 items covers indices 6 and 7. This relies on seats following list order.
            for (int i = mCurrent * VideoViewPagerManager.pageNumber; i < Math.min(mlist.size(), (mCurrent + 1) * VideoViewPagerManager.pageNumber); i++) {
                if (mlist.get(i).videoState == VideoState.defult) {
                    TKRoomManager.getInstance().unPlayVideo(mlist.get(i).peerid, DoubleShotUtils.getInstance().getUserId(mlist.get(i), false));
                }
            }
            // Each default-state item is stopped first, then played again only if its user exists
            // and has publish state 2 or 3.
            for (int i = mCurrent * VideoViewPagerManager.pageNumber; i < Math.min(mlist.size(), (mCurrent + 1) * VideoViewPagerManager.pageNumber); i++) {
                if (mlist.get(i).videoState == VideoState.defult) {
                    String peerId = mlist.get(i).peerid;
                    String pubMsgPeerId = null;
                    if (peerId.contains(":")) {
                        pubMsgPeerId = peerId.substring(peerId.indexOf(":") + 1);
                        peerId = peerId.substring(0, peerId.indexOf(":"));
                    }
                    RoomUser user = TKRoomManager.getInstance().getUser(peerId);

                    if (user != null)
                        if (user.getPublishState() == 2 || user.getPublishState() == 3) {
                            if (TextUtils.isEmpty(pubMsgPeerId)) {
                                TKRoomManager.getInstance().playVideo(peerId, mlist.get(i).sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                            } else {
                                TKRoomManager.getInstance().playVideo(peerId, mlist.get(i).sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED, pubMsgPeerId);
                            }
                        }
                }
            }

            // Highlights the dot whose index equals the current page.
            for (int k = 0; k < rl_banner_dian.getChildCount(); k++) {
                ((ImageView) rl_banner_dian.getChildAt(k)).setImageResource(k == mCurrent ? R.drawable.bg_9_fff_9 : R.drawable.bg_4_fff_9);
            }
        }
    }

    /**
     * Clears seat records and the list, refreshes the adapter while the list is empty, then
     * releases the adapter and the shared instance so the next getInstance starts fresh.
     */
    public void onDestory() {
        PageNummap.clear();
        if (mlist != null)
            mlist.clear();
        if (videoViewPagerAdapater != null) {
            videoViewPagerAdapater.notifyDataSetChanged();
        }
        mlist = null;
        if (videoViewPagerAdapater != null) {
            videoViewPagerAdapater.onDestory();
        }
        videoViewPagerAdapater = null;

        mInstance = null;
    }

    public void setVideoViewList(ArrayList<VideoItemToMany> videoItemToManies) {
        this.videoItemToManies = videoItemToManies;
    }

    /**
     * Empties the dots and rebuilds them for the named layout: CoursewareDown maps to state 5,
     * VideoDown to 6, anything else to 1; the container starts empty, so the first new dot is
     * highlighted.
     */
    public void onRefreshDianView(String mLayoutState) {
        rl_banner_dian.removeAllViews();
        onCreateDian(mLayoutState.equals("CoursewareDown") ? 5 : (mLayoutState.equals("VideoDown")) ? 6 : 1);
    }
}
