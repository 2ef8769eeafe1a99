/*
 * Implements a floating whiteboard toolbar that can be dragged and collapsed, where the user picks
 * the mouse, finger, pen, text, shape or eraser tool. Each choice is written to the shared
 * WhiteBoradConfig and GlobalToolsType state. onFinishInflate builds the icons and initData
 * applies room and role rules, while the public showTools shows the bar only once class has begun
 * and resets the active tool whenever the bar is hidden. All touches arrive in onTouchEvent: short
 * taps are hit-tested against the icons and sent to onClick, and longer gestures drag the bar and
 * store its position as parent-relative ratios that onLayout reapplies when the parent changes
 * size. Colour, width and type choices come from a ToolsPaintPopupWindow and are broadcast as the
 * user's primaryColor property or as a whiteboardMarkTool message.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.classroomsdk.Constant;
import com.classroomsdk.common.GlobalToolsType;
import com.classroomsdk.common.ToolsFormType;
import com.classroomsdk.common.ToolsPenType;
import com.classroomsdk.common.ToolsType;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.SharePadMgr;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.manage.WhiteBoradManager;
import com.zalnotra.R;
import com.zalnotra.customcolor.CustomPickerPopupWindow;
import com.zalnotra.painttools.PaintToolsResourceData;
import com.zalnotra.painttools.ToolsPaintPopupWindow;
import com.zalnotra.painttools.ToolsPaintType;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.AliYunBuryingPoint;
import com.zalnotra.utils.ColorConversionUtil;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsView extends LinearLayout {

    private Context mContext;
    public LinearLayout tools_form_all;
    public ImageView iv_default, iv_finger, iv_pen, iv_font, iv_form, iv_eraser, iv_top_arrow, tools_save_whitebord;
    public View view_line;
    /**
     * isShow is true while the bar is expanded and false while it is collapsed to one icon.
     * isIvFinger records whether the finger icon takes part in the collapse and expand animations.
     * isParentViewTopMargin makes sure the upward shift in onParentViewTopMargin starts at most
     * once per expansion.
     */
    private boolean isShow = true, isIvFinger, isParentViewTopMargin;
    /**
     * The current tool; changeToolsType is the only method that assigns it, so every tool switch
     * should go through it to keep the icons and global state in step.
     */
    private ToolsType mToolsType = ToolsType.defaule;
    private ViewGroup parentView;
    /**
     * parentViewWidth, toolsViewWidth and toolsViewHeight are recorded in showToolsView.
     * viewHeight is the bar's full height taken just before collapsing, and onParentViewTopMargin
     * uses it.
     */
    private int parentViewWidth, toolsViewHeight, toolsViewWidth, parentViewHeight, viewHeight;
    /**
     * Resource id for the selected pen icon chosen in the popup; 0 makes changeToolsType fall back
     * to the built-in selected drawable. setSelectedResource sets it and setDefaultPen clears it.
     */
    private int penResource = 0;
    /**
     * Same meaning as penResource, but for the shape icon: 0 selects the built-in selected
     * rectangle drawable.
     */
    private int shapeResource = 0;
    /**
     * Created once in initPop during inflation; setToolPenColor and the tool branches of onClick
     * rely on it.
     */
    private ToolsPaintPopupWindow mToolsPaintPopupWindow;
    /**
     * left, top, right and bottom hold the parent's bounds from the previous onLayout, and width
     * and height are the bar's measured size at the last drag. ratioW and ratioH give the bar's
     * left and top margins as fractions of the free space in the parent, so onLayout can keep the
     * bar at the same relative spot.
     */
    int left, top, right, bottom, height, width;
    float ratioW, ratioH;


    /**
     * All constructors chain to the three-argument one; the child icons exist only after
     * onFinishInflate has run.
     */
    public ToolsView(Context context) {
        this(context, null);
    }

    public ToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Hides the eraser for students when the room hides it. onOpenViewAnim calls this after every
     * animation frame, so expanding the bar cannot bring the eraser back for them.
     */
    private void isShowEraser() {
        if (TKUserUtil.mySelf_isStudent() && RoomControler.isHideEraser()) {
            if (iv_eraser != null) {
                iv_eraser.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the icon layout directly into this LinearLayout, so every findViewById below
        // searches the inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.tk_item_tools, this, true);
        tools_form_all = findViewById(R.id.ll_tools_all);
        iv_default = findViewById(R.id.tool_default);
        iv_finger = findViewById(R.id.tool_finger);
        iv_pen = findViewById(R.id.tools_pen);
        iv_font = findViewById(R.id.tools_font);
        iv_form = findViewById(R.id.tools_form);
        iv_eraser = findViewById(R.id.tools_eraser);
        iv_top_arrow = findViewById(R.id.iv_top_arrows);
        tools_save_whitebord = findViewById(R.id.tools_save_whitebord);
        view_line = findViewById(R.id.view_line);
        // Order matters: onTouchEvent hit-tests the icons in this order and stops at the first
        // match.
        iv_arr = new ArrayList<>(Arrays.asList(iv_default, iv_finger, iv_pen, iv_font, iv_form, iv_eraser, iv_top_arrow ,tools_save_whitebord));
        // INVISIBLE, not GONE, keeps the bar taking part in measure and layout, so showToolsView
        // can read real measured sizes before making it visible.
        setVisibility(View.INVISIBLE);
        // initData needs the icon fields found above, because it hides icons and selects the
        // starting tool.
        initData();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * The save button is shown only to non-students, and only when the current whiteboard file
     * reports isNotExists; everyone else has it removed from layout.
     */
    public void changeSaveWhiteVisibility(){
        if(tools_save_whitebord!=null){
            if(WhiteBoradConfig.getsInstance().getCurrentFileDoc().isNotExists()&&!TKUserUtil.mySelf_isStudent()){
                tools_save_whitebord.setVisibility(VISIBLE);
            }else{
                tools_save_whitebord.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The bar is assumed to sit in a RelativeLayout parent, since the margins below are cast
        // to RelativeLayout.LayoutParams.
        final ViewGroup viewGroup = (ViewGroup) this.getParent();
        // Reacts only when the parent's bounds differ from the last pass. Because the fields start
        // at 0, the first layout with a non-empty parent also qualifies; at that point ratioW and
        // ratioH are still 0, which puts both margins at 0.
        if (left != viewGroup.getLeft() || top != viewGroup.getTop() ||
                right != viewGroup.getRight() ||
                bottom != viewGroup.getBottom()) {
            // Changing layout params inside onLayout would start another layout while this one is
            // running, so the change is posted to run after the current pass.
            this.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ToolsView.this.getLayoutParams();
                    // Reapplies the stored ratio to the new free space. Example: parent 1000 px
                    // wide, bar 100 px, dragged to left 450 gives ratioW = 450/900 = 0.5; if the
                    // parent grows to 2000 px, leftMargin = (2000 - 100) * 0.5 = 950.
                    layoutParams.leftMargin = (int) ((viewGroup.getRight() - viewGroup.getLeft() - width) * ratioW);
                    layoutParams.topMargin = (int) ((viewGroup.getBottom() - viewGroup.getTop() - height) * ratioH);
                    ToolsView.this.setLayoutParams(layoutParams);
                }
            });
        }
        // Stores this pass's parent bounds, so the repositioning runs only when they change again.
        left = viewGroup.getLeft();
        top = viewGroup.getTop();
        right = viewGroup.getRight();
        bottom = viewGroup.getBottom();
    }

    /**
     * Gap in pixels kept between the bar and the parent's edges, both for the default right-side
     * placement and while dragging.
     */
    int margin = 0;
    private ArrayList<ImageView> iv_arr;

    private void initData() {
        // The gap is scaled from a base of 5 on tablets and 4 on phones.
        margin = com.classroomsdk.tools.ScreenScale.getScaleValueByWidth(Tools.isPad(mContext) ? 5 : 4);
        // initPop seeds the global pen colour, type and size and creates the popup, before any
        // tool is selected below.
        initPop();
        // Students and spectators start with the mouse only if the room selects it and does not
        // hide it; otherwise they start with the pen. Their optional icons are then removed
        // according to room flags.
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
            if (RoomControler.isSelectMouse() && !RoomControler.isHiddenMouse()) {
                selectToolDefault();
            } else {
                selectToolPen();
            }
            isShowEraser();
            if (RoomControler.isHiddenMouse()) {
                iv_default.setVisibility(View.GONE);
            }
            if (RoomControler.isHiddenShapeTool()) {
                iv_form.setVisibility(View.GONE);
            }
            if (RoomControler.isHiddenFontSize()) {
                iv_font.setVisibility(View.GONE);
            }
        }
        // isIvFinger is set to true only for students and spectators. For other roles it keeps its
        // default of false, so the finger icon never joins their collapse and expand animations.
        if (RoomControler.isHideToolFinger()) {
            iv_finger.setVisibility(View.GONE);
            isIvFinger = false;
        } else {
            if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
                isIvFinger = true;
                iv_finger.setVisibility(View.VISIBLE);
            }
        }

        // These rules run after the role checks, so in a customised room of type 0 the four icons
        // stay hidden whatever the flags above allowed.
        if (Constant.IS_CUSTOMZIED && RoomInfo.getInstance().getRoomType() == 0) {
            iv_eraser.setVisibility(View.GONE);
            iv_finger.setVisibility(View.GONE);
            iv_font.setVisibility(View.GONE);
            iv_form.setVisibility(View.GONE);
        }
        // Registered last, after initPop, because the pen branch of the listener calls
        // setToolPenColor, which uses the popup.
        SharePadMgr.getInstance().setSelectMouseListener(mSelectMouseListener);
    }

    /**
     * Both sizes are the measured values recorded by the last showToolsView call; they are 0 until
     * the bar has been shown once.
     */
    public int getToolsViewHeight() {
        return toolsViewHeight;
    }

    public int getToolsViewWidth() {
        return toolsViewWidth;
    }


    /**
     * Lets the shared pad switch this bar between mouse and pen. When the bar is collapsed, the
     * one visible icon is swapped so it matches the tool that was forced.
     */
    SharePadMgr.SelectMouseListener mSelectMouseListener = new SharePadMgr.SelectMouseListener() {
        @Override
        public void selectMouse(boolean select) {
            if (select) {
                selectToolDefault();
                // Only needed when collapsed and the mouse icon is hidden. It gets the normal
                // scaled 9 top spacing and full opacity, and the other tool icons are removed so
                // it stands alone.
                if (!isShow && iv_default.getVisibility() != View.VISIBLE) {
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) iv_default.getLayoutParams();
                    layoutParams.topMargin = ScreenScale.getScaleValueByWidth(9);
                    iv_default.setLayoutParams(layoutParams);
                    iv_default.setAlpha(1.0f);
                    iv_default.setVisibility(View.VISIBLE);
                    iv_finger.setVisibility(GONE);
                    iv_pen.setVisibility(GONE);
                    iv_font.setVisibility(GONE);
                    iv_form.setVisibility(GONE);
                    iv_eraser.setVisibility(GONE);
                }
            } else {
                // Mirror of the mouse case for the pen icon when the bar is collapsed.
                if (!isShow && iv_pen.getVisibility() != View.VISIBLE) {
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) iv_pen.getLayoutParams();
                    layoutParams.topMargin = ScreenScale.getScaleValueByWidth(9);
                    iv_pen.setLayoutParams(layoutParams);
                    iv_pen.setAlpha(1.0f);
                    iv_pen.setVisibility(View.VISIBLE);
                    iv_finger.setVisibility(GONE);
                    iv_default.setVisibility(GONE);
                    iv_font.setVisibility(GONE);
                    iv_form.setVisibility(GONE);
                    iv_eraser.setVisibility(GONE);
                }
                // setToolPenColor only acts when the current tool is pen, so it has to run after
                // selectToolPen.
                selectToolPen();
                setToolPenColor();
            }

        }
    };


    //显示工具栏
    private void showToolsView() {
        // Users with a negative role, auditors and spectators never see the bar; it is removed
        // from layout instead.
        if (TKUserUtil.mySelf_role() < 0 || TKUserUtil.mySelf_isAuditors() || TKUserUtil.mySelf_isSpectator()) {
            setVisibility(GONE);
            return;
        }
        // Before class begins, the bar stays in its current state; showing it is a no-op.
        if (!RoomSession.isClassBegin) {
            return;
        }
        // Already visible, so the saved position and sizes are left alone.
        if (this.getVisibility() == VISIBLE) {
            return;
        }
        parentViewWidth = ((ViewGroup) this.getParent()).getWidth();
        //记住上次移动位置
        if (lastShowTop == 0 && lastShowLeft == 0) {
            // Only the first show uses the default right-centred placement. Once dismissToolsView
            // has saved margins, the bar keeps its last position; a saved position of exactly 0,0
            // is treated as never shown.
            setDefaultLayout();
        }
        // Measured sizes are available here because the bar stays in layout while INVISIBLE.
        toolsViewWidth = getMeasuredWidth();
        toolsViewHeight = getMeasuredHeight();
        // Publishes the current tool again on each show, so the whiteboard matches the highlighted
        // icon.
        WhiteBoradConfig.getsInstance().setToolsType(mToolsType);
        setVisibility(View.VISIBLE);
    }

    /**
     * In a customised type-0 room where the user has candraw, the caller's flag is replaced: the
     * bar is hidden on H5 documents and shown on others. The parameter shadows the isShow field,
     * so the collapsed state is not touched here.
     */
    public void showTools(boolean isShow) {
        if (Constant.IS_CUSTOMZIED && RoomInfo.getInstance().getRoomType() == 0) {
            if (Tools.isTure(TKUserUtil.mySelf().getProperties().get("candraw"))) {
                if (WhiteBoradManager.getInstance().getCurrentFileDoc().isH5Docment()) {
                    isShow = false;
                } else {
                    isShow = true;
                }
            }
        }
        // While hidden, the tool is reset to the pen once class has begun and the room does not
        // select the mouse, and to the mouse otherwise.
        if (this.getVisibility() != View.VISIBLE) {
            if (!RoomControler.isSelectMouse() && RoomSession.isClassBegin) {
                selectToolPen();
            } else {
                selectToolDefault();
            }
        }
        if (isShow) {
            showToolsView();
        } else {
            dismissToolsView();
        }
        // Whichever tool is current, drawing stays unhidden after this call.
        if (mToolsType == ToolsType.defaule) {
            WhiteBoradConfig.getsInstance().setHideDraw(false);
        } else {
            WhiteBoradConfig.getsInstance().setHideDraw(false);
        }
    }

    /**
     * 设置默认位置 到屏幕右方 middle
     */
    private void setDefaultLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // These rules anchor the bar to the parent's right edge, vertically centred. Dragging and
        // collapsing remove them again, so the margins become absolute offsets.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = margin;//相对于父布局的右边距
        setLayoutParams(layoutParams);
    }

    private void dismissToolsView() {
        // Saves the current margins, so the next showToolsView skips the default placement and
        // brings the bar back where it was.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        lastShowLeft = layoutParams.leftMargin;
        lastShowTop = layoutParams.topMargin;
        setVisibility(View.GONE);
        // Uses the same pen-or-mouse rule as showTools, so the whiteboard is not left on font,
        // shape or eraser while the bar is hidden.
        if (!RoomControler.isSelectMouse() && RoomSession.isClassBegin) {
            selectToolPen();
        } else {
            selectToolDefault();
        }
        // Also closes any open popup and resets the pen type.
        dismissPop();

    }

    /**
     * Clears and closes the paint popup and the shared colour picker, and resets the global pen
     * type to fountainPen, even when no popup was open.
     */
    public void dismissPop() {
        if (mToolsPaintPopupWindow != null) {
            mToolsPaintPopupWindow.cleanDate();
            mToolsPaintPopupWindow.dismisspop();
        }
        WhiteBoradConfig.getsInstance().setmToolsPenType(ToolsPenType.fountainPen);
        if (CustomPickerPopupWindow.getInstance().isShowing()) {
            CustomPickerPopupWindow.getInstance().dismiss();
        }
    }

    /**
     * Collapsing retracts every icon except the one for the current tool, plus the arrow and the
     * divider line, so only the active tool stays. Expanding animates the others back in, applying
     * the same student restrictions as initData.
     */
    private void onStartAnim(boolean isShow) {
        if (!isShow) {
            view_line.setVisibility(View.GONE);
            // The selected tool's icon is skipped, so it stays visible as the collapsed bar's only
            // button.
            if (mToolsType != ToolsType.defaule)
                onRetractViewAnim(iv_default);
            if (mToolsType != ToolsType.pen)
                onRetractViewAnim(iv_pen);
            // True unless this is a customised room of type 0; in that room only the mouse, pen
            // and arrow icons are animated, because initData already hid the rest.
            if (!Constant.IS_CUSTOMZIED || (Constant.IS_CUSTOMZIED && RoomInfo.getInstance().getRoomType() != 0)) {
                if (isIvFinger && mToolsType != ToolsType.finger)
                    onRetractViewAnim(iv_finger);
                if (mToolsType != ToolsType.font)
                    onRetractViewAnim(iv_font);
                if (mToolsType != ToolsType.form)
                    onRetractViewAnim(iv_form);
                if (mToolsType != ToolsType.eraser)
                    onRetractViewAnim(iv_eraser);
                onRetractViewAnim(tools_save_whitebord);
            }
            // The arrow always retracts, so a collapsed bar can only be expanded by tapping its
            // remaining icon.
            onRetractViewAnim(iv_top_arrow);
        } else {
            // Cleared on each expansion, so onOpenViewAnim may trigger the upward shift once
            // during this expansion.
            isParentViewTopMargin = false;
            view_line.setVisibility(View.VISIBLE);
            if (!Constant.IS_CUSTOMZIED || (Constant.IS_CUSTOMZIED && RoomInfo.getInstance().getRoomType() != 0)) {
                if (mToolsType != ToolsType.eraser)
                    onOpenViewAnim(iv_eraser);
                // Only students are checked for hidden font and shape icons here, whereas initData
                // also applied those flags to spectators.
                if (mToolsType != ToolsType.font && !(TKUserUtil.mySelf_isStudent() && RoomControler.isHiddenFontSize()))
                    onOpenViewAnim(iv_font);
                if (mToolsType != ToolsType.form && !(TKUserUtil.mySelf_isStudent() && RoomControler.isHiddenShapeTool()))
                    onOpenViewAnim(iv_form);
                if (isIvFinger && mToolsType != ToolsType.finger)
                    onOpenViewAnim(iv_finger);
                // The save button comes back only under the same condition used by
                // changeSaveWhiteVisibility.
                if (tools_save_whitebord != null) {
                    if (WhiteBoradConfig.getsInstance().getCurrentFileDoc().isNotExists() && !TKUserUtil.mySelf_isStudent()) {
                        onOpenViewAnim(tools_save_whitebord);
                    }
                }
            }
            // The mouse icon stays hidden for students when the room hides the mouse.
            if (mToolsType != ToolsType.defaule && !(TKUserUtil.mySelf_isStudent() && RoomControler.isHiddenMouse()))
                onOpenViewAnim(iv_default);
            if (mToolsType != ToolsType.pen)
                onOpenViewAnim(iv_pen);
            onOpenViewAnim(iv_top_arrow);
        }
    }

    /**
     * 收回动画
     *
     * @param view
     */
    private void onRetractViewAnim(final View view) {
        // Each call is one animation frame; it reschedules itself every 6 ms until the icon is
        // removed.
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // The target distance is the icon's top minus the scaled 9 spacing. For the mouse icon it
        // is the top plus its layout height instead, so that icon travels further.
        int goalY = view.getTop() - (view == iv_default ? -layoutParams.height : ScreenScale.getScaleValueByWidth(9));
        // The per-frame step is fixed on the first frame to one sixth of the distance and kept in
        // the view's tag until the animation ends. Example: top 69, spacing 9, so goalY = 60 and
        // the step is 10.
        if (view.getTag() == null) {
            view.setTag(goalY / 6);
        }
        // goalY is recomputed from getTop each frame, so once relayout has moved the icon to the
        // spacing line the loop ends.
        if (goalY > 0) {
            int tag = (int) view.getTag();
            // The icon turns invisible while still in layout once fewer than about two steps of
            // travel remain.
            if (goalY - tag - layoutParams.height < tag) {
                view.setVisibility(View.INVISIBLE);
            }
            // Takes the smaller of the stepped margin and goalY. Example: margin 9 with step 10
            // becomes -1, which shifts the icon 10 px up.
            layoutParams.topMargin = layoutParams.topMargin - tag < goalY ? layoutParams.topMargin - tag : goalY;
            view.setLayoutParams(layoutParams);
            // Fades 0.15 per frame, clamped at 0.
            float alpha = (float) (view.getAlpha() - 0.15);
            view.setAlpha(alpha < 0.0f ? 0.0f : alpha);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRetractViewAnim(view);
                }
            }, 6);
        } else {
            // Finished: the icon is removed from layout and the tag is cleared, so the next
            // animation computes a fresh step.
            view.setVisibility(View.GONE);
            view.setTag(null);
        }
    }

    /**
     * 展开动画
     *
     * @param view
     */
    private void onOpenViewAnim(final View view) {
        // This is the mirror of onRetractViewAnim. Each frame it adds one step to topMargin and
        // 0.15 to alpha, until the top margin reaches the scaled 9 spacing. The step is a quarter
        // of an eighth, that is currentY / 8, taken as an absolute value and fixed on the first
        // call. The step is at least 1, so the loop always advances.
        final LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        final int currentY = layoutParams.topMargin;
        if (view.getTag() == null) {
            // Worked example with a scaled spacing of 9: a margin of -48 gives a step of max(1, 6)
            // = 6. The margin rises by 6 to -42, and so on up to 6, then only the remaining 3 is
            // added, so it lands exactly on 9 and the next call ends.
            view.setTag(Math.max(1, Math.abs(currentY / 8)));
        }
        // Frames continue while the margin is below the spacing; the last step is cut to the
        // remaining distance, so the target is never overshot.
        if (currentY < ScreenScale.getScaleValueByWidth(9)) {
            int goalY = ScreenScale.getScaleValueByWidth(9) - currentY;
            int tag = (int) view.getTag();
            // A GONE icon is made INVISIBLE first, so it takes layout space while it fades in, and
            // is then shown below.
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.INVISIBLE);
            }
            float alpha = (float) (view.getAlpha() + 0.15);
            view.setAlpha(alpha > 1.0f ? 1.0f : alpha);
            layoutParams.topMargin += goalY >= tag ? tag : goalY;
            view.setLayoutParams(layoutParams);
            // When the bar's bottom touches the parent's bottom during expansion, the whole bar is
            // raised once, so its full height can fit.
            if (parentView != null && getBottom() == parentView.getMeasuredHeight() && !isParentViewTopMargin) {
                isParentViewTopMargin = true;
                onParentViewTopMargin();
            }
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            // Posted rather than delayed, so the next frame runs on the next message loop pass.
            this.post(new Runnable() {
                @Override
                public void run() {
                    onOpenViewAnim(view);

                }
            });

        } else {
            // Ending branch: the icon is made visible if needed and the step stored in the tag is
            // cleared.
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
            view.setTag(null);
        }
        // Runs after every frame, so a student's eraser is hidden again even if the animation has
        // just revealed it.
        isShowEraser();
    }

    /**
     * Moves the bar up in tenths of the room it needs, every 10 ms, until its top margin equals
     * the parent height minus viewHeight.
     */
    private void onParentViewTopMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ToolsView.this.getLayoutParams();
        // The margin drops by a tenth of (parent height - viewHeight) but never below that limit.
        // Example: parent 1000, viewHeight 200 gives limit 800 and step 80, so a margin of 950
        // becomes 870 and then 800. A margin that is already below 800 jumps straight to 800.
        layoutParams.topMargin = layoutParams.topMargin - (parentView.getMeasuredHeight() - viewHeight) / 10 < parentView.getMeasuredHeight() - viewHeight ? parentView.getMeasuredHeight() - viewHeight :
                layoutParams.topMargin - (parentView.getMeasuredHeight() - viewHeight) / 10;
        ToolsView.this.setLayoutParams(layoutParams);
        // Stops once the limit is reached; otherwise another step is scheduled.
        if (layoutParams.topMargin == parentView.getMeasuredHeight() - viewHeight)
            return;
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                onParentViewTopMargin();
            }
        }, 10);
    }

    /**
     * The one place where the tool changes. It tells the listener whether the mouse is active,
     * writes the tool to WhiteBoradConfig and GlobalToolsType, and redraws the icon highlights.
     */
    private void changeToolsType(ToolsType toolsType) {
        mToolsType = toolsType;
        if (onSelectedToolsListener != null) {
            // The listener gets true only for the mouse tool and false for every other tool.
            onSelectedToolsListener.toolsViewSelectType(toolsType == ToolsType.defaule);
        }
        WhiteBoradConfig.getsInstance().setToolsType(toolsType);
        GlobalToolsType.global_type = toolsType;
        // All six tool icons are reset to their plain drawables first, so only the selected one is
        // highlighted afterwards.
        iv_default.setImageResource(R.drawable.tk_tools_mouse_default);
        iv_finger.setImageResource(R.drawable.purple_finger_default);
        iv_pen.setImageResource(R.drawable.tk_tools_pen_default);
        iv_font.setImageResource(R.drawable.tk_tools_text_default);
        iv_form.setImageResource(R.drawable.tk_tools_juxing_default);
        iv_eraser.setImageResource(R.drawable.tk_tools_xiangpi_default);
        switch (toolsType) {
            case defaule:
                iv_default.setImageResource(R.drawable.tk_tools_mouse_selected);
                break;
            case finger:
                iv_finger.setImageResource(R.drawable.purple_finger_press);
                break;
            case pen:
                // The pen and shape icons show the drawable picked in the popup when one was
                // recorded, and the generic selected drawable otherwise.
                if (penResource == 0) {
                    iv_pen.setImageResource(R.drawable.tk_tools_pen_selected);
                } else {
                    iv_pen.setImageResource(penResource);
                }
                break;
            case eraser:
                iv_eraser.setImageResource(R.drawable.tk_tools_xiangpi_selected);
                break;
            case form:
                if (shapeResource == 0) {
                    iv_form.setImageResource(R.drawable.tk_tools_juxing_selected);
                } else {
                    iv_form.setImageResource(shapeResource);
                }
                break;
            case font:
                iv_font.setImageResource(R.drawable.tk_tools_text_selected);
                break;
        }
    }

    /**
     * Besides switching tool, this sets the whiteboard's top layer visible. Students also notify
     * the OnSelectToolListener.
     */
    public void selectToolDefault() {
        changeToolsType(ToolsType.defaule);
        WhiteBoradConfig.getsInstance().setVisibilityTop(true);
        if (TKUserUtil.mySelf_isStudent()) {
            if (listener != null) {
                listener.onSelectToolDefault();
            }
        }
    }

    /**
     * Finger mode keeps drawing unhidden and the top layer visible, like the pen.
     */
    private void selectToolFinger() {
        changeToolsType(ToolsType.finger);
        WhiteBoradConfig.getsInstance().setHideDraw(false);
        WhiteBoradConfig.getsInstance().setVisibilityTop(true);
    }

    public void selectToolPen() {
        changeToolsType(ToolsType.pen);
        WhiteBoradConfig.getsInstance().setVisibilityTop(true);
        WhiteBoradConfig.getsInstance().setHideDraw(false);
    }

    /**
     * Acts only when the user already has a primaryColor property, the pen is current and the
     * popup's selected colour string differs from that property. It then syncs the global pen
     * colour and broadcasts the popup's colour to everyone.
     */
    public void setToolPenColor() {
        ConcurrentHashMap<String, Object> properties = TKUserUtil.mySelf().getProperties();
        if (properties.containsKey("primaryColor") && mToolsType == ToolsType.pen && !mToolsPaintPopupWindow.getSelectedColorString().equals(properties.get("primaryColor"))) {
            GlobalToolsType.global_pencolor = PaintToolsResourceData.getSelectColor();
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "primaryColor", PaintToolsResourceData.getSelectColorString());
        }
    }

    /**
     * Always tells the listener. Only teachers also publish a whiteboardMarkTool message to all,
     * carrying selectMouse for the default source instance.
     */
    public void sendToolType(boolean selectMouse) {
        if (onSelectedToolsListener != null) {
            onSelectedToolsListener.toolsViewSelectType(selectMouse);
        }
        if (TKUserUtil.mySelf_isTeacher()) {//画笔消息通知
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("sourceInstanceId", "default");
                jobj.put("selectMouse", selectMouse);
                // The message is built as a JSON string; a JSONException is only printed and no
                // message is sent.
                TKRoomManager.getInstance().pubMsg("whiteboardMarkTool", "whiteboardMarkTool", RoomPubMsgToIdUtil.getInstance().getToAll(), jobj.toString(), true, null, null);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the popup to its defaults and clears penResource, so the next pen selection shows the
     * generic selected pen icon. It does nothing before the popup exists.
     */
    private void setDefaultPen() {
        if (mToolsPaintPopupWindow != null) {
            mToolsPaintPopupWindow.setDefault();
            penResource = 0;
        }
    }

    private void setDefaultColor() {

    }

    /**
     * Loads the saved widths and custom colours through PaintToolsResourceData and seeds the
     * whiteboard with the saved colour, the fountain pen and a hollow rectangle. It then creates
     * the shared popup whose callbacks route each change to the tool the popup was opened for.
     */
    private void initPop() {
        PaintToolsResourceData.getPaintSaveWidth(mContext);
        PaintToolsResourceData.getCustomColorList(mContext);
        WhiteBoradConfig.getsInstance().setmToolsPenColor(PaintToolsResourceData.selectColor);
        WhiteBoradConfig.getsInstance().setmToolsPenType(ToolsPenType.fountainPen);
        WhiteBoradConfig.getsInstance().setmToolsFormType(ToolsFormType.hollow_rectangle);
        GlobalToolsType.global_pencolor = PaintToolsResourceData.selectColor;
        // Students get a fixed pen size of 12 when the room asks for the default size; everyone
        // else gets the saved width found by the saved position in the width table.
        if (TKUserUtil.mySelf_isStudent() && RoomControler.paintPenSizeDefault()) {
            GlobalToolsType.global_pensize = 12;
        } else {
            GlobalToolsType.global_pensize = PaintToolsResourceData.paintWidthValues[PaintToolsResourceData.saveWidthPenPos];
        }

        // The starting colour is broadcast to all as the user's primaryColor property, in the
        // string form ColorConversionUtil.colorTo16 produces.
        changeUserColor(ColorConversionUtil.colorTo16(PaintToolsResourceData.selectColor));
        mToolsPaintPopupWindow = new ToolsPaintPopupWindow(mContext, true, true, 1);
        mToolsPaintPopupWindow.setOnToolsListener(new ToolsPaintPopupWindow.ToolsPaintListener() {

            @Override
            public void selectedColor(int color) {
                // Only pen colour changes are broadcast as primaryColor; font and shape colours
                // stay local. Every colour is still stored as the selected colour and saved.
                if (mToolsPaintPopupWindow.toolsType == ToolsType.pen) {
                    WhiteBoradConfig.getsInstance().setmToolsPenColor(color);
                    GlobalToolsType.global_pencolor = color;
                    changeUserColor(ColorConversionUtil.colorTo16(color));
                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.font) {
                    WhiteBoradConfig.getsInstance().setmToolsFontColor(color);
                    GlobalToolsType.global_fontcolor = color;
                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.form) {
                    WhiteBoradConfig.getsInstance().setmToolsFormColor(color);
                    GlobalToolsType.global_formcolor = color;
                }
                PaintToolsResourceData.selectColor = color;
                PaintToolsResourceData.savePaintColor(mContext);
            }

            @Override
            public void selectedPaintType(ToolsPaintType type) {
                // Any tool other than the pen is treated as a shape here, so the popup's type is
                // mapped through getFormType.
                if (mToolsPaintPopupWindow.toolsType == ToolsType.pen) {
                    WhiteBoradConfig.getsInstance().setmToolsPenType(getPenType(type));
                    GlobalToolsType.global_pentype = getPenType(type);
                } else {
                    WhiteBoradConfig.getsInstance().setmToolsFormType(getFormType(type));
                    GlobalToolsType.global_formtype = getFormType(type);
                }
            }

            @Override
            public void paintWidth(int width) {
                // The width goes to whichever tool the popup was opened for; the eraser is
                // included here but not in the colour callback. The width is then saved for that
                // tool.
                if (mToolsPaintPopupWindow.toolsType == ToolsType.pen) {
                    WhiteBoradConfig.getsInstance().setmToolsPenProgress(width);
                    GlobalToolsType.global_pensize = width;
                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.font) {
                    WhiteBoradConfig.getsInstance().setmToolsFontSize(width);
                    GlobalToolsType.global_fontsize = width;

                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.form) {
                    WhiteBoradConfig.getsInstance().setmToolsFormWidth(width);
                    GlobalToolsType.global_formsize = width;
                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.eraser) {
                    WhiteBoradConfig.getsInstance().setmToolsEraserWidth(width);
                    GlobalToolsType.global_erasersize = width;
                }
                PaintToolsResourceData.savePaintWidth(getContext(), mToolsPaintPopupWindow.toolsType);//记录粗细
            }

            @Override
            public void setSelectedResource(int resourceId) {
                // Remembered in penResource, so changeToolsType shows the same pen icon the next
                // time the pen is selected.
                iv_pen.setImageResource(resourceId);
                penResource = resourceId;
            }
        });
    }

    /**
     * Maps the popup's pen kinds onto whiteboard pen types; any other value falls back to the
     * fountain pen.
     */
    private ToolsPenType getPenType(ToolsPaintType type) {
        switch (type) {
            case line:
                return ToolsPenType.line;
            case fountainPen:
                return ToolsPenType.fountainPen;
            case arrows:
                return ToolsPenType.arrows;
            case nitePen:
                return ToolsPenType.nitePen;
        }
        return ToolsPenType.fountainPen;
    }

    /**
     * Maps the popup's shape kinds onto whiteboard shapes; any other value falls back to a hollow
     * rectangle.
     */
    private ToolsFormType getFormType(ToolsPaintType type) {
        switch (type) {
            case hollow_circle:
                return ToolsFormType.hollow_circle;
            case hollow_rectangle:
                return ToolsFormType.hollow_rectangle;
            case solid_circle:
                return ToolsFormType.solid_circle;
            case solid_rectangle:
                return ToolsFormType.solid_rectangle;
        }
        return ToolsFormType.hollow_rectangle;
    }

    /**
     * Publishes the colour string as this user's primaryColor property to everyone in the room.
     */
    private void changeUserColor(String color) {
        TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "primaryColor", color);
    }

    /**
     * Notified only when a student selects the mouse tool.
     */
    OnSelectToolListener listener;

    public interface OnSelectToolListener {
        /**
         * 选择工具
         */
        void onSelectToolDefault();
    }

    /**
     * Called from onTouchEvent with the icon under a short tap. While collapsed, a tap on any icon
     * other than the mouse only expands the bar; the mouse icon both selects and expands.
     */
    private void onClick(View v) {
        int id = v.getId();
        // Selecting the mouse always sends selectMouse = true, whether or not the bar was
        // collapsed.
        if (id == R.id.tool_default) {
            AliYunBuryingPoint.BuryingPointEvent("android_tool_039");
            selectToolDefault();
            sendToolType(true);
            if (!isShow) {
                isShow = true;
                onStartAnim(isShow);
            }
        } else if (id == R.id.tool_finger) {
            // While collapsed, the finger icon only expands the bar; the finger tool is selected
            // by a later tap once expanded.
            if (!isShow) {
                isShow = true;
                onStartAnim(isShow);
            } else {
                selectToolFinger();
                sendToolType(false);
            }
        } else if (id == R.id.tools_pen) {
            // The pen, font, shape and eraser branches need the popup, since an expanded tap opens
            // it next to the tapped icon.
            if (mToolsPaintPopupWindow != null) {
                if (!isShow) {
                    isShow = true;
                    onStartAnim(isShow);
                } else {
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_041");
                    selectToolPen();
                    // The popup is placed using the bar's width and left edge, so it opens beside
                    // the bar wherever the bar was dragged.
                    mToolsPaintPopupWindow.showPopPen(iv_pen, getWidth(), getLeft(), ToolsType.pen);
                    sendToolType(false);
                }
            }
        } else if (id == R.id.tools_font) {
            if (mToolsPaintPopupWindow != null) {
                if (!isShow) {
                    isShow = true;
                    onStartAnim(isShow);
                } else {
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_042");
                    changeToolsType(ToolsType.font);
                    WhiteBoradConfig.getsInstance().setVisibilityTop(true);
                    WhiteBoradConfig.getsInstance().setHideDraw(false);
                    mToolsPaintPopupWindow.showPopPen(iv_font, getWidth(), getLeft(), ToolsType.font);
                    // Picking font, shape or eraser clears the custom pen icon, so the pen shows
                    // its generic selected drawable when selected again.
                    setDefaultPen();
                }
            }
            // Sent even when the tap only expanded the bar; the shape and eraser branches do the
            // same.
            sendToolType(false);
        } else if (id == R.id.tools_form) {
            if (mToolsPaintPopupWindow != null) {
                if (!isShow) {
                    isShow = true;
                    onStartAnim(isShow);
                } else {
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_043");
                    changeToolsType(ToolsType.form);
                    WhiteBoradConfig.getsInstance().setVisibilityTop(true);
                    WhiteBoradConfig.getsInstance().setHideDraw(false);
                    mToolsPaintPopupWindow.showPopPen(iv_form, getWidth(), getLeft(), ToolsType.form);
                    setDefaultPen();
                }
            }
            sendToolType(false);
        } else if (id == R.id.tools_eraser) {
            if (mToolsPaintPopupWindow != null) {
                if (!isShow) {
                    isShow = true;
                    onStartAnim(isShow);
                } else {
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_044");
                    changeToolsType(ToolsType.eraser);
                    // Unlike the other drawing tools, the eraser hides the whiteboard's top layer.
                    WhiteBoradConfig.getsInstance().setVisibilityTop(false);
                    WhiteBoradConfig.getsInstance().setHideDraw(false);
                    mToolsPaintPopupWindow.showPopPen(iv_eraser, getWidth(), getLeft(), ToolsType.eraser);
                    setDefaultPen();
                }
            }
            sendToolType(false);
        } else if (id == R.id.tools_save_whitebord) {
            // The save request passes a null anchor view to the listener.
            if(onSelectedToolsListener!=null){
                onSelectedToolsListener.onSaveWhiteBord(null);
            }
        } else if (id == R.id.iv_top_arrows || id == R.id.tools_top) {
            // Collapses only from the expanded state. The bar's full height is saved for
            // onParentViewTopMargin, and its position is turned into absolute margins so it stays
            // in place while the icons retract.
            if (isShow) {
                isShow = false;
                viewHeight = getMeasuredHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.setMargins(getLeft(), getTop(), 0, 0);
                this.setLayoutParams(layoutParams);
                onStartAnim(isShow);
            }
        }
    }


    /**
     * Raw screen coordinates of the previous touch event, and the time of the last press, used to
     * tell taps from drags.
     */
    private int tempRawX = 0;
    private int tempRawY = 0;
    private long startClickTime = 0;

    /**
     * Tests whether a raw screen point lies inside the view's on-screen rectangle, edges included;
     * both sides use screen coordinates, so the result does not depend on the parent's position.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x) {
            return false;
        }
        if (ev.getRawX() > (x + view.getWidth())) {
            return false;
        }
        if (ev.getRawY() < y) {
            return false;
        }
        if (ev.getRawY() > (y + view.getHeight())) {
            return false;
        }

        return true;

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent is cached on the first touch and reused by setLayoutParams and
        // onOpenViewAnim.
        if (parentView == null) {
            parentView = (ViewGroup) this.getParent();
        }
        // The parent's current size bounds the drag.
        int width = parentView.getWidth();
        int high = parentView.getHeight();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for ACTION_DOWN keeps the following MOVE and UP events coming to
                // this view.
                startClickTime = System.currentTimeMillis();
                tempRawX = (int) event.getRawX();
                tempRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Movement is measured from the previous event's position; since MOVE updates it,
                // a tap counts only when the last stretch stays within 5 px.
                float dx = Math.abs(event.getRawX() - tempRawX);
                float dy = Math.abs(event.getRawY() - tempRawY);
                if (dx < 5 && dy < 5) {//移动小于5像素且按下不足200毫秒时视为点击
                    long duration = System.currentTimeMillis() - startClickTime;
                    Log.d("Yi", "ACTION_UP clickDuration" + duration);
                    if (duration < 200) {
                        // The first icon in iv_arr under the finger gets the click.
                        for (ImageView iv : iv_arr) {
                            if (inRangeOfView(iv, event)) {
                                onClick(iv);
                                break;
                            }
                        }
                    }
                }
                // 抬起时同样按最后的位移更新位置
            case MotionEvent.ACTION_MOVE:
                Log.d("Yi", "ACTION_MOVE ");
                // Each event moves the bar by the change since the previous event; the stored
                // position is then updated.
                int moveX = x - tempRawX;
                int moveY = y - tempRawY;
                int left = this.getLeft();
                int top = this.getTop();
                left = left + moveX;
                top = top + moveY;
                tempRawX = x;
                tempRawY = y;
                // Clamped to at least margin from the parent's left and top edges.
                left = left <= margin ? margin : left;
                top = top <= margin ? margin : top;
                // The right and bottom clamps run last, so they win if the bar is larger than the
                // parent. Example: parent 1000 wide, bar 80, margin 10, left 950: 80 + 950 >= 990,
                // so left becomes 1000 - 80 - 10 = 910.
                this.setLayoutParams(this.getWidth() + left >= width - margin ? (width - this.getWidth() - margin) : left, this.getHeight() + top >= high - margin ? (high - this.getHeight() - margin) : top);
                break;
        }
        return true;
    }


    /**
     * Overload used by dragging: it records the bar's size and its margins as ratios of the
     * parent's free space for onLayout. It then removes the anchoring rules, so the margins place
     * the bar absolutely.
     */
    private void setLayoutParams(int left, int top) {
        if (parentView == null) {
            parentView = (ViewGroup) this.getParent();
        }
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        // Ratio of the left margin to the horizontal room left over: left 450 in a 1000 px parent
        // with a 100 px bar gives 0.5.
        ratioW = (float) left / (parentView.getRight() - parentView.getLeft() - width);
        ratioH = (float) top / (parentView.getBottom() - parentView.getTop() - height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(left, top, 0, 0);
        this.setLayoutParams(layoutParams);
    }

    public View getView_line() {
        return view_line;
    }

    /**
     * toolsViewSelectType gets true only when the mouse tool is chosen. onSaveWhiteBord is called
     * from the save icon with a null anchor.
     */
    public interface OnSelectedToolsListener {
        /**
         * 当前选中工具
         */
        void toolsViewSelectType(boolean selectMouse);
        /**
         * 保存白板
         */
        void onSaveWhiteBord(View anchor);
    }

    public OnSelectedToolsListener onSelectedToolsListener;

    /**
     * 设置回调监听
     *
     * @param onSelectedToolsListener
     */
    public void setOnSelectedToolsListener(OnSelectedToolsListener onSelectedToolsListener) {
        this.onSelectedToolsListener = onSelectedToolsListener;
    }

    /**
     * Margins saved by dismissToolsView; both 0 means showToolsView applies the default placement.
     */
    private int lastShowTop, lastShowLeft;

    /**
     * This listener is informed only when a student selects the mouse tool.
     */
    public void setOnSelectToolListener(OnSelectToolListener listener) {
        this.listener = listener;
    }
}
