/*
 * A floating, draggable page toolbar for the classroom whiteboard and courseware. It shows
 * "current / total", previous and next buttons, zoom in and out, full screen, remarks, screenshot,
 * thumbnail and course sync, and it can collapse or expand with a frame-by-frame slide animation.
 * The document SDK pushes page state into showPageInterface, which setonClick registers with
 * SharePadMgr and WhiteBoradConfig; setAction applies page JSON for dynamic PPT, H5 and SVG
 * documents. onTouchEvent consumes every touch: it drags the bar, or hit-tests a tap and routes it
 * to onClickListener. A page change is either published as a ShowPage room message (class begun,
 * teacher or authorised role) or applied locally. The static flags and the width fields viewWidth,
 * viewAnimleft and retractViewList are shared between the animation, layout and state-update code.
 */
package com.zalnotra.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.bean.ShowPageBean;
import com.classroomsdk.bean.WBChangeBean;
import com.classroomsdk.common.RoomControler;
import com.classroomsdk.interfaces.OnPaintPadLinkQuareroListener;
import com.classroomsdk.interfaces.ShowPageInterface;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.SharePadMgr;
import com.classroomsdk.manage.WBSession;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.manage.WhiteBoradManager;
import com.classroomsdk.utils.PPTRemarkUtil;
import com.classroomsdk.utils.WhiteBoardChangeBgUtil;
import com.zalnotra.R;
import com.zalnotra.course.CourseThumbnailDialog;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.PageNumsPopupWindow;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.activity.BaseClassRoomActivity;
import com.zalnotra.utils.AliYunBuryingPoint;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPaintPadLinkQuareroListener so that WhiteBoradConfig, after initData registers this
 * view, can report whiteboard scale changes and finished screenshots.
 */
public class PagesViewTemp extends LinearLayout implements OnPaintPadLinkQuareroListener {

    /**
     * Room-wide switch seeded from RoomControler.isStudentCanTurnPage() by every constructor.
     * getTurnPageState and setAction read it to decide whether students, spectators and auditors
     * may turn pages.
     */
    public static boolean allTurnPage;
    /**
     * Toggled by the sync button and static, so it is shared by every instance. While true,
     * updateLargeAndSmallState disables both zoom buttons for total-authority users and for
     * non-teachers viewing teacherCurrentPage.
     */
    public static boolean courseWorkSync = true;
    /**
     * Compared with the current document page in updateLargeAndSmallState; this class only reads
     * it.
     */
    public static int teacherCurrentPage = -1;

    private Context mContext;

    /**
     * Receives zoom, remark, screenshot and sync events; most call sites check it for null before
     * use.
     */
    private onPageViewClickLisitener onPageViewClickLisitener;

    /**
     * Page-number picker created in initPop and opened by a tap on the page label.
     */
    private PageNumsPopupWindow mPageNumsPopupWindow;

    /**
     * False while the bar is expanded and true after the arrow button has collapsed it. Many
     * layout steps below run only when it is false, so views are not made visible inside a
     * collapsed bar.
     */
    private boolean isShow;

    /**
     * Id of the document last shown by SetShowPage. A change of id resets zoom, but only when the
     * previous id was non-empty, so the very first document keeps the starting "" from triggering
     * a reset.
     */
    public String mFileId = "";
    /**
     * Set by setShowPageBean and cleared in SetShowPage for roles 2, 6 and 98 with total
     * authority. When false, SetShowPage re-measures the bar width after adding the zoom views.
     */
    private boolean isPage;
    /**
     * Drives the full-screen icon; the click handler passes its negation to fullScreenToLc to
     * request the opposite state.
     */
    private boolean isFullScreen = false;


    /**
     * Callbacks this toolbar sends outward; the host sets the implementation with
     * setOnPageViewClickLisitener.
     */
    public interface onPageViewClickLisitener {
        void onScaleWhiteBoard(float scaleType);//白板放大缩小时发给白板处理

        void showRemark();

        void hideRemark();

        void onCourseScreenshots(View view);

        void onCourseScreenshotsFinish(File file);

        void courseWorkSync(boolean isSync);
    }

    /**
     * Copy of the last page bean received. The click handlers change its current page in place
     * before publishing it or showing it locally, so it must be set before any page button does
     * anything; each handler checks for null.
     */
    private ShowPageBean mShowPageBean;
    private boolean isShowRemark = false;
    /**
     * Written by SetShowPage from the bean's page fields after the 0-to-1 page-count fix.
     */
    private int mCurrPage, mPageNum;
    public LinearLayout tk_page_ll_content;
    public ImageView iv_left, iv_right, page_iv_arrow, iv_large, iv_small, iv_full, iv_right_arrows, iv_remark,
            page_iv_course_screenshots, iv_thumbnail, iv_course_sync;
    public TextView tv_nums;
    public LinearLayout tk_ll_course_sync;

    /**
     * Current zoom level, kept between 1 and 3 in steps of 0.5 by the zoom buttons. The ends 1 and
     * 3 each disable one zoom button in updateLargeAndSmallState.
     */
    private float scaleType = 1;
    private CourseThumbnailDialog courseThumbnailDialog;
    /**
     * Callback object the SDK uses to push page state; setonClick registers this same instance
     * with both SharePadMgr and WhiteBoradConfig.
     */
    ShowPageInterface showPageInterface = new ShowPageInterface() {
        @Override
        public synchronized void setShowPageBean(ShowPageBean showPageBean, boolean mIspage) {
            if (showPageBean != null) {
                if (mShowPageBean == null) {
                    mShowPageBean = new ShowPageBean();
                }
                isPage = mIspage;
                mShowPageBean = showPageBean.clone();
            }
        }

        @Override
        public void setShowPageBeanBlackBord(ShowPageBean showPageBean, boolean mIspage) {

        }

        @Override
        public synchronized void SetShowPage(final ShowPageBean showPageBean) {
            if (showPageBean != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Zoom is reset when a different document arrives. Example: mFileId "12"
                        // and the new id "15" resets zoom; mFileId "" and the new id "15" only
                        // records the id.
                        if (mFileId == null) {
                            resetLargeOrSmallView();//重置放大缩小状态
                            mFileId = showPageBean.getFiledata().getFileid();
                        } else if (!mFileId.equals(showPageBean.getFiledata().getFileid())) {
                            if (!TextUtils.isEmpty(mFileId)) {
                                resetLargeOrSmallView();//重置放大缩小状态
                            }
                            mFileId = showPageBean.getFiledata().getFileid();
                        }
                        if (mShowPageBean == null) {
                            mShowPageBean = new ShowPageBean();
                        }

                        ShareDoc docCurrent = WhiteBoradManager.getInstance().getCurrentFileDoc();
                        // The thumbnail button is shown only to teachers, and only for a dynamic
                        // PPT whose dynamicppt_thumb is 1, or for a static multi-page document
                        // that is neither the whiteboard id "0" nor H5.
                        if (TKUserUtil.mySelf_isTeacher()){
                            if (docCurrent.isDynamicPPT() && docCurrent.getDynamicppt_thumb() ==1){
                                iv_thumbnail.setVisibility(VISIBLE);
                            } else if (!"0".equals(showPageBean.getFiledata().getFileid()) && !docCurrent.isDynamicPPT() && !docCurrent.isH5Docment() && docCurrent.getPagenum() > 1){
                                iv_thumbnail.setVisibility(VISIBLE);
                            } else {
                                iv_thumbnail.setVisibility(GONE);
                            }
                        } else {
                            iv_thumbnail.setVisibility(GONE);
                        }

                        mShowPageBean = showPageBean.clone();
                        ShowPageBean.FiledataBean filedata = mShowPageBean.getFiledata();
                        int currpage = filedata.getCurrpage();
                        int pagenum = filedata.getPagenum();
                        int pptstep = filedata.getPptstep();
                        int steptotal = filedata.getSteptotal();


                        // isNextStep lets initStudentCanPage keep the next button enabled on the
                        // last page while a PPT or H5 step still remains.
                        if ((showPageBean.isDynamicPPT() || showPageBean.isH5Document()) && filedata.isNextStep()) {
                            isNextStep = true;
                        } else {
                            isNextStep = false;
                        }


                        // A page count of 0 is shown as 1. Example: currpage 1 with pagenum 0
                        // gives "1 / 1", and initStudentCanPage then disables both arrows.
                        if (pagenum == 0) {
                            pagenum = 1;
                        }
                        tv_nums.setText(currpage + " / " + pagenum);
                        mCurrPage = currpage;
                        mPageNum = pagenum;

                        RoomUser roomUser = TKUserUtil.mySelf();
                        // For roles 2, 6 and 98 holding the totalauthority property, isPage is
                        // cleared so the width is re-measured below. For role 0 on whiteboard "0"
                        // after class begins, next stays enabled, because the next-page handler
                        // can append a new whiteboard page past the last one.
                        if (roomUser.getRole() == 2 || roomUser.getRole() == 6 || roomUser.getRole() == 98) {
                            if (roomUser.getProperties().containsKey("totalauthority") && Tools.isTure(roomUser.getProperties().get("totalauthority"))) {
                                isPage = false;
                            }
                        } else if (roomUser.getRole() == 0) {
                            //兼容刚开启时老师的下一页按钮不可操作
                            if (mShowPageBean != null && mShowPageBean.getFiledata() != null && mShowPageBean.getFiledata().getFileid() != null && mShowPageBean.getFiledata().getFileid().equals("0") && RoomSession.isClassBegin) {
                                iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_default);
                                iv_right.setEnabled(true);
                            }
                        }

                        // Must run after tv_nums is updated, because initStudentCanPage reads the
                        // page numbers back from the label text.
                        initStudentCanPage(getTurnPageState());

                        updateLargeAndSmallState();

                        // Zoom buttons, and for role 0 the screenshot button, are made visible
                        // only while the bar is expanded.
                        if (!isShow) {
                            iv_large.setVisibility(VISIBLE);
                            if (roomUser.getRole() == 0)
                                page_iv_course_screenshots.setVisibility(VISIBLE);
                            iv_small.setVisibility(VISIBLE);
                        }
                        // Each of these views is added once to the animated list, and its scaled
                        // nominal width is summed. Example: role 0, first call: 46 + 46 + 200 + 46
                        // = 338 scaled units, kept in hideWidth1 for use while collapsed.
                        int width = 0;
                        if (!retractViewList.contains(iv_large)) {
                            retractViewList.add(iv_large);
                            width += ScreenScale.getScaleValueByWidth(46);
                        }
                        if (roomUser.getRole() == 0 && !retractViewList.contains(page_iv_course_screenshots)) {
                            retractViewList.add(page_iv_course_screenshots);
                            width += ScreenScale.getScaleValueByWidth(46);
                        }
                        if (roomUser.getRole() == 0 && !retractViewList.contains(tk_ll_course_sync)) {
                            retractViewList.add(tk_ll_course_sync);
                            width += ScreenScale.getScaleValueByWidth(200);
                        }
                        if (!retractViewList.contains(iv_small)) {
                            retractViewList.add(iv_small);
                            width += ScreenScale.getScaleValueByWidth(46);
                        }
                        if (!isPage) {
                            hideWidth1 = width;
                            // Posted so the children have been measured with their new visibility.
                            // The visible children's widths plus margins give the content width,
                            // and viewAnimleft shifts by half the change so the bar stays centred
                            // on its old midpoint.
                            tk_page_ll_content.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isShow) {
                                        int width = 0;
                                        for (int i = 0; i < tk_page_ll_content.getChildCount(); i++) {
                                            if (tk_page_ll_content.getChildAt(i).getVisibility() == 0) {
                                                width += tk_page_ll_content.getChildAt(i).getMeasuredWidth()
                                                        + ((LayoutParams) tk_page_ll_content.getChildAt(i).getLayoutParams()).leftMargin
                                                        + ((LayoutParams) tk_page_ll_content.getChildAt(i).getLayoutParams()).rightMargin;
                                            }
                                        }

                                        if (!isShow) {
                                            viewAnimleft -= (viewWidth - width) / 2;
                                            viewWidth = width;
                                        }
                                    }
                                    // When expanded, the bar takes the measured width. When
                                    // collapsed, its width is left as is, viewAnimleft moves by
                                    // half of hideWidth1, and viewWidth grows by hideWidth1 so a
                                    // later expand opens wide enough for the added views.
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                                    params.width = !isShow ? viewWidth : params.width;
                                    if (!isShow) {
                                        viewAnimleft -= viewAnimleft;
                                        viewWidth += !isShow ? 0 : hideWidth1;
                                    } else {
                                        viewAnimleft -= hideWidth1 / 2;
                                        viewWidth += !isShow ? 0 : hideWidth1;
                                    }
                                    setLayoutParams(params);
                                }
                            });
                        }
                        // Asks for the speaker notes of the page just shown, using the file id and
                        // current page of the new bean.
                        PPTRemarkUtil.getInstance().getPPTRemark(SharePadMgr.getInstance().getHost(), filedata.getFileid(), filedata.getCurrpage());
                    }
                });
            }
        }

        @Override
        public void setViewState() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareDoc docCurrent = WhiteBoradManager.getInstance().getCurrentFileDoc();


                    if (docCurrent != null && docCurrent.isNotExists() && TKUserUtil.mySelf_isTeacher()) {
                        // After class begins, next is enabled; before that, it is disabled only
                        // when the document is already on its last page.
                        if (WBSession.isClassBegin) {
                            iv_right.setEnabled(true);
                            iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_default);
                        } else if (docCurrent.getCurrentPage() == docCurrent.getPagenum()) {
                            iv_right.setEnabled(false);
                            iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_disable);
                        }
                    }


                }
            });

        }
    };

    /**
     * Views that the collapse and expand animations move. It is rebuilt from the currently visible
     * views on each collapse, and SetShowPage and setVisiblityremark add to it between collapses.
     */
    private List<View> retractViewList;
    long mPressedTime;
    /**
     * Raw touch-down position, compared on ACTION_UP to tell a tap (under 10 px in both axes) from
     * a drag.
     */
    private int downX = 0;
    private int downY = 0;

    /**
     * hideWidth1 holds the scaled width of views added while collapsed, which is added back to
     * viewWidth when needed.
     */
    private int hideWidth1, hideWidth2;
    /**
     * Holds the params last written by setLayoutParams(int, int).
     */
    private RelativeLayout.LayoutParams layoutParams;
    //学生课件翻页权限 default:可以翻页 disable:不可翻页 hide:隐藏操作栏
    public static final int TURN_PAGE_ALLOW = 0;
    /**
     * Values returned by getTurnPageState and applied by initStudentCanPage.
     */
    public static final int TURN_PAGE_DISABLE = 1;
    public static final int TURN_PAGE_HIDE = 2;
    /**
     * True when the shown dynamic PPT or H5 page still has a next step; set in SetShowPage.
     */
    private boolean isNextStep;

    public PagesViewTemp(Context context) {
        this(context, null);
    }

    public PagesViewTemp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are inflated and looked up first, because updateCourseZoomSync, initPop and setonClick
     * all use them. setonClick registers the SDK callbacks, so page updates can arrive only after
     * the views exist.
     */
    public PagesViewTemp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        allTurnPage = com.zalnotra.room.RoomControler.isStudentCanTurnPage();
        LayoutInflater.from(mContext).inflate(R.layout.tk_item_pages, PagesViewTemp.this, true);
        tk_page_ll_content = findViewById(R.id.tk_page_ll_content);
        iv_left = findViewById(R.id.page_iv_left);
        tv_nums = findViewById(R.id.page_tv_nums);
        iv_right = findViewById(R.id.page_iv_right);
        page_iv_arrow = findViewById(R.id.page_iv_arrow);
        iv_large = findViewById(R.id.page_iv_large);
        iv_remark = findViewById(R.id.page_iv_remark);
        iv_small = findViewById(R.id.page_iv_small);
        iv_full = findViewById(R.id.page_iv_full_screen);
        iv_right_arrows = findViewById(R.id.iv_right_arrows);
        page_iv_course_screenshots = findViewById(R.id.page_iv_course_screenshots);
        iv_thumbnail = findViewById(R.id.page_iv_thumbnail);
        tk_ll_course_sync = findViewById(R.id.tk_ll_course_sync);
        iv_course_sync = findViewById(R.id.iv_course_sync);
        retractViewList = new ArrayList<>();
        //全屏按钮只在房间类型 0 和 3 下显示
        iv_full.setVisibility(RoomInfo.getInstance().getRoomType() == 0 || RoomInfo.getInstance().getRoomType() == 3 ? VISIBLE : GONE);
        updateCourseZoomSync();//更新当前小窗的可操作状态和显示状态。

        initPop();

        setonClick();

        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initData() {
        // Minimum gap from the parent's edges, in scaled units (5 on a tablet, 4 on a phone). It
        // is used by the drag clamp, the expand clamp and setDefaultLayout.
        margin = com.classroomsdk.tools.ScreenScale.getScaleValueByWidth(Tools.isPad(mContext) ? 5 : 4);
        // Registers this view so onPaintPadScaleUpdate and onPaintScreenShot receive whiteboard
        // events.
        WhiteBoradConfig.getsInstance().setPaintScaleUpdate(this);
    }

    /**
     * 文档显示时候启用标注
     */
    public void setShowPPT() {

        // Forces remarks on and notifies the listener, so the next tap on the remark button takes
        // the hide branch.
        if (iv_remark != null) {
            iv_remark.setImageResource(R.drawable.tk_wb_page_icon_remark_press);
        }

        if (onPageViewClickLisitener != null) {
            onPageViewClickLisitener.showRemark();
        }
        isShowRemark = true;
    }

    /**
     * Only updates the flag and the icon; the request to change full-screen mode is made in the
     * click handler.
     */
    public void setfull(boolean bo, boolean oneSelf) {
        isFullScreen = bo;
        if (isFullScreen) {
            iv_full.setImageResource(R.drawable.tk_icon_exit_screen_default);
        } else {
            iv_full.setImageResource(R.drawable.tk_wb_page_icon_full_screen_default);
        }
    }

    /**
     * viewWidth is the bar's full expanded width and caps growth during expand. viewAnimleft is
     * the horizontal offset bookkeeping between collapse and layout. openViewCount counts views
     * that have finished opening in the current expand.
     */
    private int viewWidth, viewAnimleft, openViewCount;
    int margin;

    //动画特效拉起
    private void onStartAnim(boolean isShow, boolean hasAnim) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

        if (!isShow) {
            // 关闭所有按钮
            oldLeft = params.leftMargin;
            iv_right_arrows.setImageResource(R.drawable.tk_pageview_open);
            retractViewList.clear();

            openViewCount = 0;
            // Captured only once, so later collapses keep the width recorded the first time unless
            // other code has updated viewWidth.
            if (viewWidth == 0)
                viewWidth = getMeasuredWidth();

            if (tv_nums.getVisibility() == View.VISIBLE) {
                retractViewList.add(tv_nums);
            }

            if (page_iv_arrow.getVisibility() == View.VISIBLE) {
                retractViewList.add(page_iv_arrow);
            }

            if (iv_large.getVisibility() == View.VISIBLE) {
                retractViewList.add(iv_large);
            }

            if (iv_small.getVisibility() == View.VISIBLE) {
                retractViewList.add(iv_small);
            }

            if (iv_full.getVisibility() == View.VISIBLE) {
                retractViewList.add(iv_full);
            }

            if (page_iv_course_screenshots.getVisibility() == View.VISIBLE) {
                retractViewList.add(page_iv_course_screenshots);
            }

            if (tk_ll_course_sync.getVisibility() == View.VISIBLE) {
                retractViewList.add(tk_ll_course_sync);
            }

            if (iv_remark.getVisibility() == View.VISIBLE) {
                retractViewList.add(iv_remark);
            }

            // Each view animates on its own chain of posted frames, so the views slide in
            // parallel.
            for (View view : retractViewList) {
                onRetractViewAnim(view);
            }

            // After about 300 ms the slides have had time to finish. The bar then shrinks to the
            // content width and shifts right by the content's left edge, so the remaining arrow
            // stays in place. Example: width 600 with content 100 gives viewAnimleft 250.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewAnimleft = (params.width - tk_page_ll_content.getWidth()) / 2;
                    params.width = tk_page_ll_content.getWidth();
                    params.leftMargin = params.leftMargin + tk_page_ll_content.getLeft();
                    setLayoutParams(params);
                }
            }, 300);

        } else {
            iv_right_arrows.setImageResource(R.drawable.tk_pageview_retract);
            // 打开都有的动画
            for (final View view : retractViewList) {
                onOpenViewAnim(view, hasAnim);
            }
        }
    }

    private int oldLeft;

    /**
     * Opens one view by one step per frame and re-posts itself until its margins are restored.
     * When the last view in retractViewList finishes, the bar width snaps to viewWidth.
     */
    private void onOpenViewAnim(final View view, final boolean hasAnim) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // A rightMargin of 0 means the view was hidden through a negative leftMargin. In that case
        // step is positive: the view width plus its resting left margin (11 scaled for the label,
        // 5 for the arrow, 20 for the others). Otherwise step is negative.
        int step = layoutParams.rightMargin == 0 ? view.getMeasuredWidth() + ScreenScale.getScaleValueByWidth(view == tv_nums ? 11 : (view == page_iv_arrow ? 5 : 20)) : -view.getMeasuredWidth();

        // The per-frame offset is cached in the view tag: one sixth of step when animated, the
        // whole step otherwise. A tag left by the previous collapse is reused while animating, and
        // the tag is cleared when opening ends.
        if (view.getTag() == null || !hasAnim) {
            view.setTag(Math.abs(hasAnim ? (step / 6) : step));
        }
        // 每帧移动的距离
        int offset = (Integer) view.getTag();

        // Fades in by 0.15 per frame, capped at 1, or jumps straight to 1 without animation.
        view.setAlpha((float) (view.getAlpha() + (hasAnim ? 0.15 : 1)) > 1 ? 1 : (float) (view.getAlpha() + (hasAnim ? 0.15 : 1)));

        // Slides the view's left margin back toward its resting value. The bar grows by the same
        // offset, capped at viewWidth, and moves left only while that keeps it beyond max(oldLeft,
        // margin).
        if (step > 0 && layoutParams.leftMargin != ScreenScale.getScaleValueByWidth(view == tv_nums ? 11 : (view == page_iv_arrow ? 5 : 20))) {
            layoutParams.leftMargin = (layoutParams.leftMargin + offset) > ScreenScale.getScaleValueByWidth((view == tv_nums ? 0 : (view == page_iv_arrow ? 5 : 20))) ? ScreenScale.getScaleValueByWidth((view == tv_nums ? 11 : (view == page_iv_arrow ? 5 : 20))) : layoutParams.leftMargin + offset;
            layoutParams.rightMargin = 0;
            view.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) getLayoutParams();
            params1.width = params1.width + offset;
            params1.leftMargin = params1.leftMargin - offset > (oldLeft <= margin ? margin : oldLeft) ? params1.leftMargin - offset : params1.leftMargin;
            params1.width = params1.width <= viewWidth ? params1.width : viewWidth;
            setLayoutParams(params1);

        } else {
            // Views hidden through a negative right margin: the left margin is restored at once
            // and the right margin climbs toward 0 by offset per frame.
            if (step < 0 && layoutParams.rightMargin != 0 && layoutParams.rightMargin < 0) {
                layoutParams.leftMargin = ScreenScale.getScaleValueByWidth(view == tv_nums ? 11 : (view == page_iv_arrow ? 5 : 20));
                layoutParams.rightMargin = (layoutParams.rightMargin + offset) <= 0 ? layoutParams.rightMargin + offset : 0;
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) getLayoutParams();
                params1.width = params1.width + offset;
                params1.leftMargin = params1.leftMargin - offset > (oldLeft <= margin ? margin : oldLeft) ? params1.leftMargin - offset : params1.leftMargin;
                params1.width = params1.width <= viewWidth ? params1.width : viewWidth;
                setLayoutParams(params1);

                view.setLayoutParams(layoutParams);
            } else {
                // This view is done. Once every listed view has reported, the bar is forced to
                // exactly viewWidth.
                openViewCount++;
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) getLayoutParams();
                params1.width = params1.width + offset;
                params1.width = params1.width <= viewWidth ? params1.width : viewWidth;
                if (openViewCount == retractViewList.size()) {
                    if (params1.width != viewWidth) {
                        params1.width = viewWidth;
                        tk_page_ll_content.post(new Runnable() {
                            @Override
                            public void run() {
                                tk_page_ll_content.requestLayout();
                                int width = 0;
                                for (int i = 0; i < tk_page_ll_content.getChildCount(); i++) {
                                    if (tk_page_ll_content.getChildAt(i).getVisibility() == View.VISIBLE) {
                                        width += tk_page_ll_content.getChildAt(i).getMeasuredWidth()
                                                + ((LayoutParams) tk_page_ll_content.getChildAt(i).getLayoutParams()).leftMargin
                                                + ((LayoutParams) tk_page_ll_content.getChildAt(i).getLayoutParams()).rightMargin;
                                    }
                                }
                            }
                        });
                    }
                }

                viewAnimleft -= viewAnimleft;
                setLayoutParams(params1);
                // Clearing the tag makes the next collapse or expand compute a fresh per-frame
                // offset.
                view.setTag(null);
                view.setLayoutParams(layoutParams);
                return;
            }
        }


        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) getLayoutParams();
        // Keeps the bar inside the parent while it grows. Example: parent 1000, margin 4, width
        // 300, leftMargin 720 gives 1024, which exceeds 996, so leftMargin becomes 696.
        // mParentView stays null until the first touch.
        if (mParentView != null && (params1.leftMargin + margin + params1.width) > (mParentView.getMeasuredWidth() - margin)) {
            params1.leftMargin = mParentView.getMeasuredWidth() - params1.width - margin;
            setLayoutParams(params1);
        }
        // Schedules the next frame on the view's message queue instead of looping, so each frame
        // gets laid out.
        post(new Runnable() {
            @Override
            public void run() {
                onOpenViewAnim(view, hasAnim);
            }
        });
        // Setting the last child's own params again makes that child request a new layout pass.
        getChildAt(getChildCount() - 1).setLayoutParams(getChildAt(getChildCount() - 1).getLayoutParams());
    }


    //收起动画
    private void onRetractViewAnim(final View view) {
        if (!retractViewList.contains(view)) {
            retractViewList.add(view);
        }
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        int step;
        if (view.getLeft() < viewWidth / 2) {
            step = view.getWidth();
        } else {
            step = -view.getWidth();
        }
        if (view.getTag() == null) {
            // One sixth of the view width per frame; the tag is kept for the whole collapse and is
            // reused by a following expand.
            view.setTag(Math.abs(step / 6));
        }

        // 每帧移动的距离
        int offset = (Integer) view.getTag();

        // Fades out by 0.15 per frame, floored at 0.
        view.setAlpha((float) (view.getAlpha() - 0.15) < 0 ? 0 : (float) (view.getAlpha() - 0.15));

        if (step > 0 && Math.abs(layoutParams.rightMargin - offset) != 0) {
            // Clamped at minus the view width. Example: width 60 and offset 10 go 0, -10, … -60
            // over six frames, and the finish check below then stops the chain.
            layoutParams.rightMargin = Math.abs(layoutParams.rightMargin - offset) > view.getWidth() ? -view.getWidth() : layoutParams.rightMargin - offset;
        } else if (step < 0 && Math.abs(layoutParams.rightMargin - offset) != 0) {
            layoutParams.leftMargin = Math.abs(layoutParams.leftMargin + offset) > view.getWidth() ? -view.getWidth() : layoutParams.leftMargin + offset;
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) getLayoutParams();
            params1.leftMargin = params1.leftMargin + (Math.abs(layoutParams.leftMargin + offset) > view.getWidth() ?
                    Math.abs(layoutParams.leftMargin + offset) - view.getWidth() : offset);
            setLayoutParams(params1);
        }

        view.setLayoutParams(layoutParams);

        // Finished once the moved margin equals the view width. The arrow becomes INVISIBLE and
        // keeps its layout space; the others become GONE.
        if (Math.abs(layoutParams.leftMargin) == view.getWidth() || (step > 0 && Math.abs(layoutParams.rightMargin) == view.getWidth())) {
            if (view == page_iv_arrow) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                onRetractViewAnim(view);
            }
        });
    }

    /**
     * 设置默认的位置。
     */
    public void setDefaultLayout() {
        // Docks the bar bottom-centre. Dragging, or the arrow button while centred, removes these
        // rules and switches to absolute margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.rightMargin = margin;
        setLayoutParams(layoutParams);
    }

    /**
     * 向外部传递点击事件。
     *
     * @param onPageViewClickLisitener
     */
    public void setOnPageViewClickLisitener(onPageViewClickLisitener onPageViewClickLisitener) {
        this.onPageViewClickLisitener = onPageViewClickLisitener;
    }

    //设置白板放大状态
    @Override
    public void onPaintPadScaleUpdate(float old_scale, float new_scale) {
        if (old_scale == 1 || old_scale == 3 || new_scale == 1 || new_scale == 3) {
            setLargeAndSmall(new_scale);
        }
    }

    @Override
    public void onPaintScreenShot(File path) {
        onPageViewClickLisitener.onCourseScreenshotsFinish(path);
    }

    /**
     * Returns zoom to 1, refreshes the zoom buttons and tells the host to rescale the whiteboard.
     */
    public void resetLargeOrSmallView() {
        scaleType = 1;
        setLargeAndSmall(1);
        if (onPageViewClickLisitener != null) {
            onPageViewClickLisitener.onScaleWhiteBoard(scaleType);
        }
    }

    /**
     * 显示文档,白板操作栏重置
     */
    public void reset() {
        // Only the field changes; the buttons change when initStudentCanPage next runs, and
        // SetShowPage recomputes the state through getTurnPageState.
        resetLargeOrSmallView();
        turnPageState = TURN_PAGE_HIDE;
    }

    //白板设置变形
    public void setScaleType(float scaletype) {
        // Rounds up to the next 0.5 step between 1 and 3. Example: 1.7 becomes 2 and 2.2 becomes
        // 2.5. Values of 1 or below, or above 3, keep the previous scaleType.
        if (scaletype > 1 && scaletype <= 1.5) {
            this.scaleType = 1.5f;
        } else if (scaletype > 1.5 && scaletype <= 2) {
            this.scaleType = 2f;
        } else if (scaletype > 2 && scaletype <= 2.5) {
            this.scaleType = 2.5f;
        } else if (scaletype > 2.5 && scaletype <= 3) {
            this.scaleType = 3f;
        }
        setLargeAndSmall(this.scaleType);
    }

    public void setLargeAndSmall(float scale) {
        scaleType = scale;
        updateLargeAndSmallState();
    }

    public void updateLargeAndSmallState() {
        if (iv_large != null && iv_small != null) {
            // The sync lock is checked first and overrides the zoom limits; otherwise 1 disables
            // zoom out, 3 disables zoom in, and anything between enables both.
            if (courseWorkSync &&
                    ((!TKUserUtil.mySelf_isTeacher() && WhiteBoradManager.getInstance().getCurrentFileDoc().getCurrentPage() == teacherCurrentPage) || TKUserUtil.mySelf_isTotalAuthority())) {
                iv_large.setEnabled(false);
                iv_small.setEnabled(false);
                iv_large.setImageResource(R.drawable.tk_wb_page_icon_large_disable);
                iv_small.setImageResource(R.drawable.tk_wb_page_icon_small_disable);
            } else if (scaleType == 1) {
                iv_large.setEnabled(true);
                iv_small.setEnabled(false);
                iv_large.setImageResource(R.drawable.tk_wb_page_icon_large_default);
                iv_small.setImageResource(R.drawable.tk_wb_page_icon_small_disable);
            } else if (scaleType == 3) {
                iv_large.setEnabled(false);
                iv_small.setEnabled(true);
                iv_large.setImageResource(R.drawable.tk_wb_page_icon_large_disable);
                iv_small.setImageResource(R.drawable.tk_wb_page_icon_small_default);
            } else {
                iv_large.setEnabled(true);
                iv_small.setEnabled(true);
                iv_large.setImageResource(R.drawable.tk_wb_page_icon_large_default);
                iv_small.setImageResource(R.drawable.tk_wb_page_icon_small_default);
            }
        }
    }

    private boolean remarkIsShow;

    /**
     * Applies a page message in JSON. It returns early unless fileTypeMark is present and is not
     * the text "null"; the "page" object supplies flags, page numbers and step numbers.
     */
    public void setAction(String action, boolean isMySelf) {
        Log.i("tv_nums", "mNowTime " + Calendar.getInstance().getTimeInMillis());
        try {
            JSONObject messageObject = new JSONObject(action);

            JSONObject pageObject = messageObject.optJSONObject("page");// 服务器发给自己的翻页消息,老师进来更新文档翻页数据，需要判断fileid
            String fileid = messageObject.optString("fileTypeMark");
            WhiteBoradManager.getInstance().getCurrentFileDoc();

            if (TextUtils.isEmpty(fileid) || fileid.equals("null")) {
                return;
            }
            if (pageObject != null) {

                boolean nextPage = pageObject.optBoolean("nextPage");//是否有下一页
                boolean prevPage = pageObject.optBoolean("prevPage");//是否有上一页
                boolean nextStep = pageObject.optBoolean("nextStep");//是否有下一步
                boolean prevStep = pageObject.optBoolean("prevStep");//是否有上一步
                int currentPage = pageObject.optInt("currentPage");//当前页id
                int totalPage = pageObject.optInt("totalPage");//总页数
                int pptstep = pageObject.optInt("pptStep");//当前步数
                int steptotal = pageObject.optInt("stepTotal");//总步数


                tv_nums.setText(currentPage + " / " + totalPage);
                // The step is stored under the same key "pptStep" as pptstep above; a missing key
                // gives 0.
                WhiteBoradManager.getInstance().getDocStepMap().put(currentPage, pageObject.optInt("pptStep"));


                // Users who may turn pages: teachers; students, spectators or auditors without
                // draw permission while allTurnPage is on; or anyone whose totalauthority property
                // is true.
                boolean pageClickable = TKUserUtil.mySelf_isTeacher() ||
                        (!TKUserUtil.mySelf().isCanDraw() && (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors())
                                && allTurnPage) || (TKUserUtil.mySelf().getProperties().containsKey("totalauthority")
                                && Tools.isTure(TKUserUtil.mySelf().getProperties().get("totalauthority")));

                // Arrows follow the prev/next page-or-step flags. Without permission only the
                // label is disabled, and the arrow states are left unchanged.
                if (pageClickable) {
                    tv_nums.setEnabled(true);

                    if (prevPage || prevStep) {
                        iv_left.setImageResource(R.drawable.tk_wb_page_icon_left_default);
                        iv_left.setEnabled(true);
                    } else {
                        iv_left.setImageResource(R.drawable.tk_wb_page_icon_left_disable);
                        iv_left.setEnabled(false);
                    }

                    if (nextPage || nextStep) {

                        iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_default);
                        iv_right.setEnabled(true);
                    } else {

                        iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_disable);
                        iv_right.setEnabled(false);
                    }
                } else {
                    tv_nums.setEnabled(false);
                }
                Log.i("tv_nums", currentPage + " / " + totalPage);

                ShareDoc docCurrent = WhiteBoradConfig.getsInstance().getCurrentFileDoc();
                // Only dynamic PPT, H5 or SVG documents copy the message's page numbers into the
                // current document and the cached bean.
                if (docCurrent != null && (docCurrent.isDynamicPPT() || docCurrent.isH5Docment() || (mShowPageBean != null && mShowPageBean.isSvg()))) {
                    docCurrent.setCurrentPage(currentPage);
                    docCurrent.setPagenum(totalPage);
                    updateLargeAndSmallState();
                    if (mShowPageBean != null) {
                        SharePadMgr.getInstance().mCurrentShareDoc = mShowPageBean.clone();
                        ShowPageBean.FiledataBean filedata = mShowPageBean.getFiledata();

                        if (filedata != null) {
                            filedata.setCurrpage(currentPage);
                            filedata.setPptstep(pptstep);
                            filedata.setSteptotal(steptotal);
                            filedata.setPagenum(totalPage);
                            filedata.setNextStep(nextStep);
                        }
                        // Students, spectators or auditors with page turning on and total
                        // authority redisplay the page through the pad. Other students, spectators
                        // and auditors only refresh the drawing layer for it.
                        if (com.zalnotra.room.RoomControler.isStudentCanTurnPage() && (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors())
                                && TKUserUtil.mySelf().getProperties().containsKey("totalauthority") && (boolean)TKUserUtil.mySelf().getProperties().get("totalauthority")) {
                            Log.i("tv_nums", "setAction" + mShowPageBean.toString());
                            SharePadMgr.getInstance().displayPage(mShowPageBean, true, isMySelf);
                        } else if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors()) {
                            /*学生没有翻页权限，白板要清空，涂鸦要显示*/
                            SharePadMgr.getInstance().refreshDoodling(mShowPageBean);
                        }
                        // Teachers fetch notes for the page the message moved to.
                        if (TKUserUtil.mySelf_isTeacher()) {
                            PPTRemarkUtil.getInstance().getPPTRemark(SharePadMgr.getInstance().getHost(), mShowPageBean.getFiledata().getFileid(), mShowPageBean.getFiledata().getCurrpage());
                        }
                    }
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initPop() {
        // Patrol users get no page-picker arrow.
        if (TKUserUtil.mySelf_isPatrol()) {
            page_iv_arrow.setVisibility(View.GONE);
        }
        mPageNumsPopupWindow = new PageNumsPopupWindow(mContext);
        mPageNumsPopupWindow.SetonNumListener((num, showPageBean) -> {
            if (showPageBean != null) {
                // Dynamic PPT, H5 and SVG pages jump through WhiteBoradConfig. Static pages set
                // the chosen number on the cached bean, then either publish it or show it locally.
                if (showPageBean.isDynamicPPT() || showPageBean.isH5Document() || showPageBean.isSvg()) {
                    WhiteBoradConfig.getsInstance().skipToPageNum(num, true);
                } else {
                    mShowPageBean.getFiledata().setCurrpage(num);
                    RoomUser roomUser = TKUserUtil.mySelf();
                    // Once class has begun, role 0, or roles 2 and 98 holding totalauthority,
                    // broadcast a ShowPage message to everyone. Others update the current
                    // document, the pad and the whiteboard background only on this device.
                    if (WBSession.isClassBegin && (roomUser.getRole() == 0 || ((roomUser.getRole() == 2 || roomUser.getRole() == 98)
                            && roomUser.getProperties().containsKey("totalauthority") && (boolean)roomUser.getProperties().get("totalauthority"))))
                        TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", RoomPubMsgToIdUtil.getInstance().getToAll(), mShowPageBean.toString(), true, null, null);
                    else {
                        ShareDoc docCurrent = WhiteBoradManager.getInstance().getCurrentFileDoc();
                        docCurrent.setCurrentPage(mShowPageBean.getFiledata().getCurrpage());

                        WhiteBoradManager.getInstance().setCurrentFileDoc(docCurrent);
                        SharePadMgr.getInstance().showCourseSelectPage(mShowPageBean, true);
                        WhiteBoardChangeBgUtil.studentLocalChangeWB(mShowPageBean.getFiledata().getCurrpage());
                    }
                }
            }
        });

    }

    /**
     * Shows or hides the remark button and resizes the bar. A repeated value returns at once.
     * While collapsed, the value is recorded but the layout is left alone.
     */
    public void setVisiblityremark(final boolean isShow) {
        if (remarkIsShow == isShow) return;
        remarkIsShow = isShow;
        if (iv_remark == null || PagesViewTemp.this.isShow) {
            return;
        }
        tk_page_ll_content.post(new Runnable() {
            @Override
            public void run() {
                // Measured in a post, before the remark visibility change is laid out. Example:
                // content 400 with remark being shown gives viewWidth 400 + 46 scaled; when
                // hiding, the measured width includes remark, so 46 is subtracted.
                int width = 0;
                for (int i = 0; i < tk_page_ll_content.getChildCount(); i++) {
                    if (tk_page_ll_content.getChildAt(i).getVisibility() == View.VISIBLE) {
                        width += tk_page_ll_content.getChildAt(i).getMeasuredWidth()
                                + ((LayoutParams) tk_page_ll_content.getChildAt(i).getLayoutParams()).leftMargin
                                + ((LayoutParams) tk_page_ll_content.getChildAt(i).getLayoutParams()).rightMargin;
                    }
                }

                viewAnimleft -= (viewWidth - width) / 2;
                if (isShow){
                    if (!retractViewList.contains(iv_remark)) {
                        retractViewList.add(iv_remark);
                    }
                    if (!PagesViewTemp.this.isShow) {
                        iv_remark.setVisibility(View.VISIBLE);
                        viewWidth = width;
                    }
                    viewWidth += ScreenScale.getScaleValueByWidth(46);
                } else{
                    retractViewList.remove(iv_remark);
                    if (!PagesViewTemp.this.isShow) {
                        iv_remark.setVisibility(View.GONE);
                        viewWidth = width;
                    }
                    viewWidth -= ScreenScale.getScaleValueByWidth(46);
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.width = viewWidth;
                setLayoutParams(params);
            }
        });

    }

    /**
     * Closes the page picker if it was created.
     */
    public void onHidePageNumberPop() {
        if (mPageNumsPopupWindow != null){
            mPageNumsPopupWindow.dismisspop();
        }
    }

    /**
     * Parent bounds from the previous layout pass, used to detect a parent resize.
     */
    int left;

    int top;

    int right;

    int bottom;

    /**
     * Position stored as a fraction of the parent's free space, set on each drag.
     */
    float ratioW, ratioH;


    @Override
    protected void onLayout(final boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final ViewGroup mParentView = (ViewGroup) getParent();

        if (left != mParentView.getLeft() || top != mParentView.getTop() || right != mParentView.getRight() || bottom != mParentView.getBottom()) {
            post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.leftMargin = (int) ((mParentView.getRight() - mParentView.getLeft() - width) * ratioW);
                    params.topMargin = (int) ((mParentView.getBottom() - mParentView.getTop() - height) * ratioH);
                    setLayoutParams(params);
                }
            });
        }

        left = mParentView.getLeft();
        top = mParentView.getTop();
        right = mParentView.getRight();
        bottom = mParentView.getBottom();
    }

    /**
     * Measured size at the last drag; onLayout subtracts it to get the free space.
     */
    int width, height;

    private int tempRawX, tempRawY;
    /**
     * Cached lazily on the first touch or drag, and also used by the expand clamp.
     */
    private ViewGroup mParentView;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParentView == null) {
            mParentView = (ViewGroup) getParent();
        }

        int screenWidth = mParentView.getWidth();
        int screenHeight = mParentView.getHeight();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                tempRawX = rawX;
                tempRawY = rawY;
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10) {
                    if (iv_left.getVisibility() == View.VISIBLE && iv_left.isEnabled() && Tools.isInView(event, iv_left)) {
                        onClickListener.onClick(iv_left);
                    } else if (iv_right.getVisibility() == View.VISIBLE && iv_right.isEnabled() && Tools.isInView(event, iv_right)) {
                        onClickListener.onClick(iv_right);
                    } else if (tv_nums.getVisibility() == View.VISIBLE && tv_nums.isEnabled() && Tools.isInView(event, tv_nums)) {
                        onClickListener.onClick(tv_nums);
                    } else if (iv_large.getVisibility() == View.VISIBLE && iv_large.isEnabled() && Tools.isInView(event, iv_large)) {
                        onClickListener.onClick(iv_large);
                    } else if (iv_small.getVisibility() == View.VISIBLE && iv_small.isEnabled() && Tools.isInView(event, iv_small)) {
                        onClickListener.onClick(iv_small);
                    } else if (iv_thumbnail.getVisibility() == View.VISIBLE && iv_thumbnail.isEnabled() && Tools.isInView(event, iv_thumbnail)) {
                        onClickListener.onClick(iv_thumbnail);
                    } else if (iv_full.getVisibility() == View.VISIBLE && iv_full.isEnabled() && Tools.isInView(event, iv_full)) {
                        onClickListener.onClick(iv_full);
                    } else if (iv_remark.getVisibility() == View.VISIBLE && iv_remark.isEnabled() && Tools.isInView(event, iv_remark)) {
                        onClickListener.onClick(iv_remark);
                    } else if (iv_right_arrows.getVisibility() == View.VISIBLE && iv_right_arrows.isEnabled() && Tools.isInView(event, iv_right_arrows)) {
                        onClickListener.onClick(iv_right_arrows);
                    } else if (page_iv_course_screenshots.getVisibility() == View.VISIBLE && page_iv_course_screenshots.isEnabled() && Tools.isInView(event, page_iv_course_screenshots)) {
                        onClickListener.onClick(page_iv_course_screenshots);
                    } else if (iv_course_sync.getVisibility() == View.VISIBLE && iv_course_sync.isEnabled() && Tools.isInView(event, iv_course_sync)) {
                        onClickListener.onClick(iv_course_sync);
                    }
                }
                // After each release, the bar's left margin minus viewAnimleft becomes the floor
                // used by the next expand.
                oldLeft = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin - viewAnimleft;
                break;
            case MotionEvent.ACTION_MOVE:
                //判断手指移动的距离
                int dx = rawX - tempRawX;
                int dy = rawY - tempRawY;
                int left = getLeft();
                int top = getTop();
                //设置在父布局中的位置
                int l = left + dx;
                int t = top + dy;
                tempRawX = rawX;
                tempRawY = rawY;

                l = l <= margin ? margin : l;
                t = t <= margin ? margin : t;

                l = getWidth() + l >= screenWidth - margin ? screenWidth - getWidth() - margin : l;
                t = getHeight() + t >= screenHeight - margin ? screenHeight - getHeight() - margin : t;

                setLayoutParams(l, t);
                break;
        }
        return true;
    }


    /**
     * Records the new position as ratios of free space for onLayout, drops the docking rules and
     * pins the bar by absolute top-left margins.
     */
    private void setLayoutParams(int left, int top) {

        if (mParentView == null) {
            mParentView = (ViewGroup) getParent();
        }

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        ratioW = (float) left / (mParentView.getRight() - mParentView.getLeft() - width);
        ratioH = (float) top / (mParentView.getBottom() - mParentView.getTop() - height);


        layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(left, top, 0, 0);
        setLayoutParams(layoutParams);
    }

    public ShowPageBean getmShowPageBean() {
        return mShowPageBean;
    }

    /**
     * Despite its name, it only registers showPageInterface with SharePadMgr and WhiteBoradConfig;
     * taps reach onClickListener through onTouchEvent.
     */
    public void setonClick() {
        SharePadMgr.getInstance().setShowPageOnclichListener(showPageInterface);
        WhiteBoradConfig.getsInstance().setShowPageInterface(showPageInterface);
    }


    /**
     * Checked in priority order: patrol users disabled; teachers or total authority allowed; room
     * configured to hide the buttons, hidden; otherwise disabled if the user may draw or
     * allTurnPage is off.
     */
    public int getTurnPageState() {

        if (TKUserUtil.mySelf_isPatrol()) {
            turnPageState = TURN_PAGE_DISABLE;
        }else if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isTotalAuthority()) {
            turnPageState = TURN_PAGE_ALLOW;
        } else if (com.zalnotra.room.RoomControler.isHiddenPageFlipButton()) {
            turnPageState = TURN_PAGE_HIDE;
        } else {
            turnPageState = TKUserUtil.mySelf_isCanDraw() || !allTurnPage ? TURN_PAGE_DISABLE : TURN_PAGE_ALLOW;
        }

        return turnPageState;
    }

    private int turnPageState;

    /**
     * Applies a turn-page state to the arrows and label. It parses the "current / total" label
     * text, so it expects the two-part format that SetShowPage and setAction write.
     */
    public void initStudentCanPage(int state) {
        turnPageState = state;
        if (iv_left == null || iv_right == null || tv_nums == null) {
            return;
        }


        if (!isShow) {
            iv_left.setVisibility(View.VISIBLE);
        }
        if (!isShow) {
            iv_right.setVisibility(View.VISIBLE);
        }
        // Allowed cases: page 1 of 1 disables everything; page 1 of n enables only next; the last
        // page with no next step enables only previous; otherwise both. Example: "3 / 3" with
        // isNextStep true enables both.
        if (TURN_PAGE_ALLOW == state) {

            String[] temp = tv_nums.getText().toString().split("/");
            if (temp[0].trim().equals("1")) {
                if (temp[1].trim().equals("1")) {
                    iv_left.setImageResource(R.drawable.tk_wb_page_icon_left_disable);
                    iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_disable);
                    iv_left.setEnabled(false);
                    iv_right.setEnabled(false);
                    tv_nums.setEnabled(false);


                } else {
                    iv_left.setImageResource(R.drawable.tk_wb_page_icon_left_disable);
                    iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_default);
                    iv_right.setEnabled(true);
                    iv_left.setEnabled(false);
                    tv_nums.setEnabled(true);

                }
            } else {
                if (temp[0].trim().equals(temp[1].trim()) && !isNextStep) {//当前页是最后一页并且下一步不可用，左翻页可用，右翻页会变灰
                    iv_left.setImageResource(R.drawable.tk_wb_page_icon_left_default);
                    iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_disable);
                    iv_left.setEnabled(true);
                    iv_right.setEnabled(false);
                    tv_nums.setEnabled(true);
                } else {
                    iv_left.setImageResource(R.drawable.tk_wb_page_icon_left_default);
                    iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_default);
                    iv_left.setEnabled(true);
                    iv_right.setEnabled(true);
                    tv_nums.setEnabled(true);
                }
            }

            // A teacher on whiteboard "0" after class begins keeps next enabled, because next can
            // append a page.
            if (TKUserUtil.mySelf_isTeacher()) {
                if (mShowPageBean != null && mShowPageBean.getFiledata() != null && mShowPageBean.getFiledata().getFileid() != null && mShowPageBean.getFiledata().getFileid().equals("0") && RoomSession.isClassBegin) {
                    iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_default);
                    iv_right.setEnabled(true);
                }
            }
        } else if (TURN_PAGE_DISABLE == state) {
            iv_left.setImageResource(R.drawable.tk_wb_page_icon_left_disable);
            iv_right.setImageResource(R.drawable.tk_wb_page_icon_right_disable);
            iv_left.setEnabled(false);
            iv_right.setEnabled(false);
            tv_nums.setEnabled(false);

        } else if (TURN_PAGE_HIDE == state) {
            iv_left.setVisibility(View.GONE);
            page_iv_arrow.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
            iv_left.setEnabled(false);
            iv_right.setEnabled(false);
            tv_nums.setEnabled(false);

        }

        // Refreshes the sync control, which also depends on class state and role.
        updateCourseZoomSync();

    }

    /**
     * Reached from the tap hit-test in onTouchEvent, which skips hidden or disabled buttons.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {


            if (v.getId() == R.id.page_iv_left) {
                if (mShowPageBean != null) {


                    AliYunBuryingPoint.BuryingPointEvent("android_tool_033");
                    // A static page goes back one page. It relies on the previous button being
                    // disabled on page 1 instead of checking a lower bound here.
                    if (!WhiteBoradConfig.getsInstance().getCurrentFileDoc().isDynamicPPT() && !WhiteBoradConfig.getsInstance().getCurrentFileDoc().isH5Docment() && !mShowPageBean.isSvg()) {
                        mShowPageBean.getFiledata().setCurrpage(mShowPageBean.getFiledata().getCurrpage() - 1);
                        RoomUser roomUser = TKUserUtil.mySelf();
                        if (WBSession.isClassBegin && (roomUser.getRole() == 0 || ((roomUser.getRole() == 2 || roomUser.getRole() == 98)
                                && roomUser.getProperties().containsKey("totalauthority") && (boolean)roomUser.getProperties().get("totalauthority"))))
                            TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", RoomPubMsgToIdUtil.getInstance().getToAll(), mShowPageBean.toString(), true, null, null);
                        else {
                            ShareDoc docCurrent = WhiteBoradManager.getInstance().getCurrentFileDoc();
                            docCurrent.setCurrentPage(mShowPageBean.getFiledata().getCurrpage());

                            WhiteBoradManager.getInstance().setCurrentFileDoc(docCurrent);
                            SharePadMgr.getInstance().showCourseSelectPage(mShowPageBean, true);
                            WhiteBoardChangeBgUtil.studentLocalChangeWB(mShowPageBean.getFiledata().getCurrpage());
                        }
                    } else {
                        // Step target example: steptotal 4 and pptstep 2 go to the same page at
                        // step 1. pptstep 0, or steptotal 1, goes to the previous page at step 0.
                        int steptoal = 0;
                        if (mShowPageBean.getFiledata().getSteptotal() > 1) {
                            if (mShowPageBean.getFiledata().getPptstep() == 0) {
                                steptoal = 0;
                            } else {
                                steptoal = mShowPageBean.getFiledata().getPptstep() - 1;
                            }


                        }
                        // For PPT and H5: stepping back from step 0 goes to the previous page;
                        // otherwise it stays on the page at the earlier step.
                        WhiteBoradConfig.getsInstance().skipToPageNum((mShowPageBean.getFiledata().getSteptotal() <= 1 || mShowPageBean.getFiledata().getPptstep() == 0) ? mShowPageBean.getFiledata().getCurrpage() - 1 : mShowPageBean.getFiledata().getCurrpage(), steptoal, true);

                    }
                }

            } else if (v.getId() == R.id.page_tv_nums) {
                if (mShowPageBean != null) {
                    // Opens the page picker under the label, sized from the bar height, and
                    // refreshes the local whiteboard background for the current page.
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_034");
                    mPageNumsPopupWindow.showPopPen(tv_nums, page_iv_arrow, getHeight(), mShowPageBean);
                    WhiteBoardChangeBgUtil.studentLocalChangeWB(mShowPageBean.getFiledata().getCurrpage());
                }
            } else if (v.getId() == R.id.page_iv_right) {
                if (mShowPageBean != null) {
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_032");
                    // Static page. Before class, whiteboard "0" on its last page does nothing.
                    // Other documents clamp before incrementing, so currpage never passes pagenum:
                    // pagenum 5 and currpage 5 gives 4, then 5.
                    if (!WhiteBoradConfig.getsInstance().getCurrentFileDoc().isDynamicPPT() && !WhiteBoradConfig.getsInstance().getCurrentFileDoc().isH5Docment() && (mShowPageBean == null || !mShowPageBean.isSvg())) {

                        if (!WBSession.isClassBegin && mShowPageBean.getFiledata().getFileid().equals("0") && mShowPageBean.getFiledata().getCurrpage() == mShowPageBean.getFiledata().getPagenum()) {

                            return;
                        } else {
                            if (!mShowPageBean.getFiledata().getFileid().equals("0") && mShowPageBean.getFiledata().getCurrpage() > mShowPageBean.getFiledata().getPagenum() - 1) {
                                mShowPageBean.getFiledata().setCurrpage(mShowPageBean.getFiledata().getPagenum() - 1);
                            }
                            mShowPageBean.getFiledata().setCurrpage(mShowPageBean.getFiledata().getCurrpage() + 1);
                        }

                        RoomUser roomUser = TKUserUtil.mySelf();
                        if (WBSession.isClassBegin && (roomUser.getRole() == 0 ||

                                ((roomUser.getRole() == 2 || roomUser.getRole() == 98) && roomUser.getProperties().containsKey("totalauthority") && (boolean)roomUser.getProperties().get("totalauthority")))) {


                            // On whiteboard "0", role 0 going past the end announces one more
                            // page. Example: pagenum 3 and currpage 4 give totalPage 4. The
                            // background list gains a page copying the last page's type unless the
                            // room uses a custom whiteboard.
                            if (mShowPageBean.getFiledata().getFileid().equals("0")) {
                                if (roomUser.getRole() == 0) {
                                    Map<String, Object> WBPageCountMap = new HashMap<>();
                                    if (mShowPageBean.getFiledata().getCurrpage() > mShowPageBean.getFiledata().getPagenum()) {
                                        WBPageCountMap.put("totalPage", mShowPageBean.getFiledata().getPagenum() + 1);
                                    } else {
                                        WBPageCountMap.put("totalPage", mShowPageBean.getFiledata().getPagenum());
                                    }
                                    WBPageCountMap.put("fileid", 0);
                                    WBPageCountMap.put("sourceInstanceId", "default");
                                    TKRoomManager.getInstance().pubMsg("WBPageCount", "WBPageCount", RoomPubMsgToIdUtil.getInstance().getToExauditor(), new JSONObject(WBPageCountMap).toString(), true, null, null);
                                    if (!RoomControler.enterpriseCustomWhiteboard()) {
                                        if (mShowPageBean.getFiledata().getCurrpage() > mShowPageBean.getFiledata().getPagenum() && WhiteBoardChangeBgUtil.wbChangeBean != null) {
                                            List<WBChangeBean.PageBean> page = WhiteBoardChangeBgUtil.wbChangeBean.getPage();
                                            WBChangeBean.PageBean pageBean = new WBChangeBean.PageBean();
                                            pageBean.setCurrpage(page.size() + 1);
                                            pageBean.setType(page.get(page.size() - 1).getType());
                                            page.add(pageBean);
                                            WhiteBoardChangeBgUtil.sendChangeWbBg(WhiteBoardChangeBgUtil.wbChangeBean);
                                        }
                                    }


                                }
                            }
                            // Raises the page count to the new current page so the broadcast
                            // ShowPage carries the grown total.
                            if (mShowPageBean.getFiledata().getCurrpage() >= mShowPageBean.getFiledata().getPagenum()) {
                                mShowPageBean.getFiledata().setPagenum(mShowPageBean.getFiledata().getCurrpage());
                            } else {
                                mShowPageBean.getFiledata().setPagenum(mShowPageBean.getFiledata().getPagenum());
                            }
                            TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", RoomPubMsgToIdUtil.getInstance().getToAll(), mShowPageBean.toString(), true, null, null);
                        } else {
                            // Without publish rights, or before class, the page changes only on
                            // this device.
                            ShareDoc docCurrent = WhiteBoradManager.getInstance().getCurrentFileDoc();
                            docCurrent.setCurrentPage(mShowPageBean.getFiledata().getCurrpage());

                            WhiteBoradManager.getInstance().setCurrentFileDoc(docCurrent);
                            SharePadMgr.getInstance().showCourseSelectPage(mShowPageBean, true);
                            WhiteBoardChangeBgUtil.studentLocalChangeWB(mShowPageBean.getFiledata().getCurrpage());
                        }
                    } else {

                        // Dynamic PPT or H5 next. Example: steptotal 4 and pptstep 1 go to step 2
                        // on the same page. pptstep 3 (the last step), or steptotal of 1 or less,
                        // leaves the target equal to pptstep, so the jump goes to the next page at
                        // step 0.
                        int steptotal = 0;
                        if (mShowPageBean.getFiledata().getSteptotal() > 1) {
                            if (mShowPageBean.getFiledata().getPptstep() == mShowPageBean.getFiledata().getSteptotal() - 1) {
                                steptotal = mShowPageBean.getFiledata().getPptstep();
                            } else {
                                steptotal = mShowPageBean.getFiledata().getPptstep() + 1;
                            }
                        }
                        if (steptotal == mShowPageBean.getFiledata().getPptstep()) {
                            WhiteBoradConfig.getsInstance().skipToPageNum(mShowPageBean.getFiledata().getCurrpage() + 1, 0, true);
                        } else {
                            WhiteBoradConfig.getsInstance().skipToPageNum(mShowPageBean.getFiledata().getCurrpage(), steptotal, true);
                        }
                    }


                }
            } else if (v.getId() == R.id.page_iv_large) {//放大
                AliYunBuryingPoint.BuryingPointEvent("android_tool_035");
                // Above 2.5 snaps to 3; otherwise adds 0.5. Example: 2.5 becomes 3, and an
                // external 2.7 also becomes 3.
                if (scaleType > 2.5) {
                    scaleType = 3;
                } else {
                    scaleType += 0.5;
                }
                setLargeAndSmall(scaleType);
                if (onPageViewClickLisitener != null) {
                    onPageViewClickLisitener.onScaleWhiteBoard(scaleType);
                }
            } else if (v.getId() == R.id.page_iv_small) {//缩小
                AliYunBuryingPoint.BuryingPointEvent("android_tool_036");
                // Below 1.5 snaps to 1; otherwise subtracts 0.5.
                if (scaleType < 1.5) {
                    scaleType = 1f;
                } else {
                    scaleType -= 0.5;
                }
                setLargeAndSmall(scaleType);
                if (onPageViewClickLisitener != null) {
                    onPageViewClickLisitener.onScaleWhiteBoard(scaleType);
                }
            } else if (v.getId() == R.id.page_iv_thumbnail) {
                openThumbnailDialog();
            } else if (v.getId() == R.id.page_iv_full_screen) {
                AliYunBuryingPoint.BuryingPointEvent("android_tool_037");
                // Teachers can always request the toggle; other users only when
                // RoomSession.fullScreen is false.
                if (TKUserUtil.mySelf_isTeacher()) {
                    AliYunBuryingPoint.BuryingPointEvent("android_menu_009");
                    WhiteBoradManager.getInstance().fullScreenToLc(!isFullScreen, false);
                } else if (!RoomSession.fullScreen) {
                    WhiteBoradManager.getInstance().fullScreenToLc(!isFullScreen, false);
                }
            } else if (v.getId() == R.id.page_iv_remark) {//标注
                if (onPageViewClickLisitener == null) return;
                // Flips remark display, updating the icon and telling the listener to show or
                // hide.
                if (isShowRemark) {
                    isShowRemark = false;

                    iv_remark.setImageResource(R.drawable.tk_wb_page_icon_remark_default);
                    onPageViewClickLisitener.hideRemark();
                } else {

                    iv_remark.setImageResource(R.drawable.tk_wb_page_icon_remark_press);
                    onPageViewClickLisitener.showRemark();
                    isShowRemark = true;
                }
            } else if (v.getId() == R.id.page_iv_course_screenshots) {//截屏
                if (onPageViewClickLisitener == null) return;
                onPageViewClickLisitener.onCourseScreenshots(v);
            } else if (v.getId() == R.id.iv_course_sync) {
                //课程同步
                courseWorkSync = !iv_course_sync.isSelected();
                iv_course_sync.setSelected(courseWorkSync);
                if (null != onPageViewClickLisitener) {
                    onPageViewClickLisitener.courseWorkSync(courseWorkSync);
                }
            } else if (v.getId() == R.id.iv_right_arrows) {


                // A docked bar is first converted to absolute margins, so the animations'
                // left-margin changes take effect.
                if (((RelativeLayout.LayoutParams) getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL) == RelativeLayout.TRUE) {
                    setLayoutParams(getLeft(), getTop());
                }
                // Called with the value before the flip: an expanded bar (false) collapses, then
                // the flag records the new state.
                onStartAnim(isShow, true);
                if (!isShow)
                    isShow = true;
                else
                    isShow = false;


            }
        }
    };

    private void openThumbnailDialog() {
        // Requires the context to be a BaseClassRoomActivity. On a tablet the dialog is pinned
        // top-left. left is the parent's screen x plus its width minus screenWidth × 236/1024; for
        // example, screen 2048, parent at 0 with width 2048 gives 1576. width carries the parent's
        // screen y.
        BaseClassRoomActivity activity = (BaseClassRoomActivity) mContext;
        View view = activity.getWhiteBoardView();
        View view1 = (View) view.getParent();

        int left = 0;
        int width = 0;
        int gravity = 0;
        boolean isPad = Tools.isPad(mContext);
        if (isPad) {
            int[] locations = new int[2];
            view1.getLocationOnScreen(locations);
            left = locations[0];
            left = view1.getMeasuredWidth() + left - ScreenScale.getScreenWidth() * 236 / 1024;
            width = locations[1];
            gravity = Gravity.LEFT | Gravity.TOP;
        } else {
            gravity = Gravity.RIGHT | Gravity.TOP;
        }

        if (courseThumbnailDialog == null) {
            courseThumbnailDialog = new CourseThumbnailDialog();
        }

        // The whiteboard's width-to-height ratio, computed in float, is passed so the dialog can
        // size its thumbnails.
        float whiteboardRadio = view.getMeasuredWidth() / 1.0f / view.getMeasuredHeight();
        Bundle bundle = courseThumbnailDialog.setBundle(left, width, isPad ? view1.getMeasuredHeight() : ScreenScale.getScreenHeight(), whiteboardRadio, gravity);
        courseThumbnailDialog.showDialog(activity.getSupportFragmentManager(), bundle, CourseThumbnailDialog.class.getName());
    }

    public void updateCourseZoomSync() {
        // The sync button is enabled only once class has begun, and shows selected only when class
        // has begun and sync is on.
        if (iv_course_sync != null && tk_ll_course_sync != null) {
            iv_course_sync.setEnabled(RoomSession.isClassBegin);
            iv_course_sync.setSelected(RoomSession.isClassBegin && courseWorkSync);

            if (TKUserUtil.mySelf_isTeacher()) {
                // For teachers the sync group is shown once; returning when it is already visible
                // keeps its width from being added again.
                if (tk_ll_course_sync.getVisibility() == View.VISIBLE)
                    return;
                tk_ll_course_sync.setVisibility(VISIBLE);
                tk_page_ll_content.post(new Runnable() {
                    @Override
                    public void run() {
                        // When expanded, the bar is re-measured with the sync group included and
                        // recentred by half the width change.
                        if (!isShow) {
                            int width = 0;
                            for (int i = 0; i < tk_page_ll_content.getChildCount(); i++) {
                                if (tk_page_ll_content.getChildAt(i).getVisibility() == View.VISIBLE) {
                                    width += tk_page_ll_content.getChildAt(i).getMeasuredWidth()
                                            + ((LayoutParams) tk_page_ll_content.getChildAt(i).getLayoutParams()).leftMargin
                                            + ((LayoutParams) tk_page_ll_content.getChildAt(i).getLayoutParams()).rightMargin;
                                }
                            }

                            viewAnimleft -= (viewWidth - width) / 2;
                            viewWidth = width;

                        }

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                        params.width = !isShow ? viewWidth : params.width;
                        // When collapsed, the bar width stays unchanged while viewAnimleft and
                        // viewWidth absorb hideWidth1, so a later expand includes the sync group.
                        viewAnimleft -= !isShow ? viewAnimleft : (hideWidth1 / 2);
                        viewWidth = !isShow ? viewWidth : viewWidth + hideWidth1;
                        setLayoutParams(params);
                    }
                });
            } else {
                tk_ll_course_sync.setVisibility(GONE);
            }
        }
    }
}
