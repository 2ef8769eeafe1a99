/*
 * Keeps one floating bar of minimized classroom tools, shown as a PopupWindow at the bottom of the
 * activity's root view, from which the user can restore or close those tools. addMinimizeTool
 * records each tool in a map keyed by type and in an ordered list, builds the popup when none
 * exists, then applies one of three layouts: a titled bar when one tool remains, an expanded row
 * of all tools, or a retracted bar showing only the first tool. clickType records the active
 * layout and decides what the close button does. Drag offsets and the saved position outlive
 * dismiss, so a later rebuild reappears where the bar was left.
 */
package com.zalnotra.toolcase.minimize;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.toolcase.ToolCaseMgr;
import com.zalnotra.toolcase.answer.AnswerPopupWindow;
import com.zalnotra.toolcase.groups.ManualGroupingDetailsPopupWindow;
import com.zalnotra.toolcase.groups.RandomGroupingDetailsPopupWindow;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.MovePopupwindowTouchListener;
import com.zalnotra.tools.PopupWindowTools;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.WeiQiWebViewUtil;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinimizeToolsPopupWindow implements View.OnClickListener, MovePopupwindowTouchListener.onMoveListener, MovePopupwindowTouchListener.onClickListener, MinimizeToolsAdapter.AdapterListener {

    /**
     * Values of clickType: CLOSE is set by the single-tool layout, where the button closes that
     * tool; OPEN by the expanded row, where it retracts; RETRACT by the retracted bar.
     */
    private static final int CLICK_TYPE_CLOSE  = 1;
    private static final int CLICK_TYPE_OPEN   = 2;
    private static final int CLICK_TYPE_RETRACT = 3;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile MinimizeToolsPopupWindow instance = null;

    private PopupWindow popupWindow;
    private View        mRootView;
    private Activity mActivity;
    private View        contentView;
    private RecyclerView recyclerView;
    private ImageView ivClose;
    int height = 0;
    private MovePopupwindowTouchListener movePopupwindowTouchListener;
    private MinimizeToolsAdapter         adapter;
    /**
     * Kept in step with minimizeToolsBeans: the map answers lookups by type, while the list fixes
     * order, and its first entry is what the retracted, single and close paths act on.
     */
    private Map<ToolsMinimizeType, MinimizeToolsBean> minimizeToolsMap = new HashMap<>();
    private ArrayList<MinimizeToolsBean> minimizeToolsBeans = new ArrayList<>();
    private TextView tvSingleContent;
    private TextView tvSingleTitle;
    private TextView tv_min_group_discussion;
    // 记录弹窗的移动值
    private int                          offsetX      = 0;
    private int                          offsetY      = 0;

    /**
     * Snapshot of minimized types taken by saveReconnectStatus; callers query and remove entries
     * one type at a time.
     */
    private ArrayList<ToolsMinimizeType> saveReconnectStatus = new ArrayList<>();

    private int clickType = CLICK_TYPE_CLOSE;
    /**
     * Position last passed to movePopupWindow, reapplied in initPop when either coordinate is
     * nonzero.
     */
    private double moveX;
    private double movieY;
    private boolean    isHaiPing;


    /**
     * Throws if an instance already exists, so getInstance is the only way in; after destroy a
     * fresh instance can be created.
     */
    private MinimizeToolsPopupWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static MinimizeToolsPopupWindow getInstance() {
        if (instance == null) {
            synchronized (MinimizeToolsPopupWindow.class) {
                if (instance == null) {
                    instance = new MinimizeToolsPopupWindow();
                }
            }
        }
        return instance;
    }

    /**
     * 记录工具收起状态
     */
    public void saveReconnectStatus() {
        // Appends without clearing, so calling this twice lists a type twice;
        // removeReconnectStatus then drops only one occurrence.
        for (MinimizeToolsBean bean : minimizeToolsBeans) {
            saveReconnectStatus.add(bean.type);
        }
    }

    /**
     * 判断是否已经保存了收起状态
     */
    public boolean hasSaveConnectLostMiniType(ToolsMinimizeType type) {

        return saveReconnectStatus != null && saveReconnectStatus.contains(type);
    }

    /**
     * 判断是否已经在收起工具列表中
     */
    public boolean isAddMiniType(ToolsMinimizeType type) {
        return minimizeToolsMap != null && minimizeToolsMap.containsKey(type);
    }

    /**
     * 删除收起状态
     */
    public void removeReconnectStatus(ToolsMinimizeType type) {
        if (saveReconnectStatus != null) {
            saveReconnectStatus.remove(type);
        }
    }

    /**
     * 添加收起工具条
     * @param isEnableClose 是否可显示关闭按钮
     */
    public void addMinimizeTool(Activity activity, ToolsMinimizeType type, String content, boolean isEnableClose) {
        // Stored so recoveryPop can rebuild the popup later without an activity argument.
        mRootView = activity.getWindow().getDecorView().getRootView();
        mActivity = activity;

        // Only built when absent; dismiss nulls popupWindow, so the next add after a dismiss
        // builds and shows a new one.
        if (popupWindow == null) {
            initPop();
        }

        MinimizeToolsBean bean = MinimizeToolsBean.createBeanWithType(type, content, isEnableClose);
        minimizeToolsMap.put(type, bean);
        minimizeToolsBeans.add(bean);

        // Example: one tool shown alone leaves clickType at CLOSE; adding a second makes the size
        // 2, so doOpen expands the row to show both.
        if (minimizeToolsBeans.size() == 1) {
            doSingle();
        }else if (clickType == CLICK_TYPE_CLOSE ||clickType == CLICK_TYPE_OPEN) {
            doOpen();
        }else if (clickType == CLICK_TYPE_RETRACT) {
            doRetract();
        }

        if (TKUserUtil.mySelf_isTeacher()) {
            sendMinify();
        }
    }

    /**
     * Publishes the current minimized list to the room; answer, small white board, wei qi and
     * synchronous edit map to message names, while the group types add nothing to the array.
     */
    private void sendMinify() {
        JSONObject msgObj = new JSONObject();
        // 发送收起消息
        JSONArray array = new JSONArray();
        for (int i = 0; i < minimizeToolsBeans.size(); i++) {
            ToolsMinimizeType type = minimizeToolsBeans.get(i).type;
            switch (type) {
                case answer:
                    array.put("Question");
                    break;
                case small_white_board:
                    array.put("BlackBoard_new");
                    break;
                case wei_qi:
                    array.put("WeiQi");
                    break;
                case synchronous_edit:
                    array.put("CoopEditor");
                    break;
            }
        }

        // Putting an array under a fixed string key does not normally fail; any exception is only
        // logged and the message is still sent.
        try {
            msgObj.put("packUpTools", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TKRoomManager.getInstance()
                .pubMsg("ToolMinify",
                        "ToolMinify", TKUserUtil.mySelf_peerId(), msgObj, true, "ClassBegin", null);
    }

    /**
     * 恢复收起
     */
    public void recoveryPop() {
        // Nothing to restore when no tool is minimized or no activity has been seen; if the popup
        // already exists it is left as is.
        if (minimizeToolsBeans == null || minimizeToolsBeans.isEmpty() || mRootView == null) return;

        if (popupWindow != null) return;

        initPop();
        if (minimizeToolsBeans.size() == 1) {
            doSingle();
        }else if (clickType == CLICK_TYPE_CLOSE ||clickType == CLICK_TYPE_OPEN) {
            doOpen();
        }else if (clickType == CLICK_TYPE_RETRACT) {
            doRetract();
        }
    }

    /**
     * 移除收起工具条
     */
    public void removeMinimizeTool(ToolsMinimizeType type) {
        // An unknown type yields null from the map, and the list removal then changes nothing, but
        // the layout below is still reapplied.
        MinimizeToolsBean remove = minimizeToolsMap.remove(type);
        minimizeToolsBeans.remove(remove);
        if (minimizeToolsBeans.isEmpty()) {
            dismiss();
            return;
        }else {
            // 如果弹窗已展示则更新视图
            if (popupWindow != null) {
                if (minimizeToolsBeans.size() == 1) {
                    doSingle();
                }else if (clickType == CLICK_TYPE_CLOSE ||clickType == CLICK_TYPE_OPEN) {
                    doOpen();
                }else if (clickType == CLICK_TYPE_RETRACT) {
                    doRetract();
                }
            }
        }
    }

    /**
     * Order matters: the view and listener must exist before showing, and the popup must be
     * showing before the saved move and drag offsets are applied to it.
     */
    private void initPop() {
        initPopupWindow();
        showPopupWindow(mRootView);
        if (moveX != 0 || movieY != 0) {
            movePopupWindow(mRootView, moveX , movieY, isHaiPing);
        }

        if (offsetX != 0 || offsetY != 0) {
            PopupWindowTools.movePopupWindow(popupWindow, offsetX, offsetY);
        }

        // During playback the bar ignores touches, so it can neither be dragged nor used to
        // restore tools.
        if (TKUserUtil.mySelf_isPlayback()) {
            popupWindow.setTouchable(false);
        } else {
            popupWindow.setTouchable(true);
        }
        // 更新弹出窗大小
        popupWindow.update();
    }

    /**
     * 初始化弹窗
     */
    private void initPopupWindow() {

        // Inflated with no parent, so a new view tree is created on every rebuild.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.tk_minimize_tools_pop, null);
        height = contentView.getMeasuredHeight();

        tvSingleContent = contentView.findViewById(R.id.tk_tv_content);
        tvSingleTitle = contentView.findViewById(R.id.tk_tv_title);
        recyclerView = contentView.findViewById(R.id.tk_recyclerView);
        // Horizontal scrolling is turned off; the row is instead widened through the popup width
        // in doOpen.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;  //禁止横向滑动
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        ivClose = contentView.findViewById(R.id.tk_iv_close);
        ivClose.setOnClickListener(this);
        tv_min_group_discussion = contentView.findViewById(R.id.tv_min_group_discussion);

        // The adapter starts on the live list; the layout methods later hand it either a one-item
        // copy or the full list.
        adapter = new MinimizeToolsAdapter(mActivity, minimizeToolsBeans);
        adapter.setNeedScaleView(false);

        adapter.setListener(this);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Measuring with unspecified specs gives contentView a measured height, which doRetract
        // uses as the retracted width.
        contentView.measure(0,0);

        if (popupWindow == null) {
            // Starts at 189 x 67 dp; each layout method then replaces the width and keeps the
            // height by passing -1.
            popupWindow = new PopupWindow(KeyBoardUtil.dp2px(mActivity, 189), KeyBoardUtil.dp2px(mActivity, 67));
        }
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.tk_group_in);

        // The listener is bound to the popup it was built with; dismiss nulls it so a rebuilt
        // popup gets a matching new listener.
        if (movePopupwindowTouchListener == null) {
            movePopupwindowTouchListener = new MovePopupwindowTouchListener(popupWindow, mActivity);
            movePopupwindowTouchListener.setOnMoveListener(this);
            movePopupwindowTouchListener.setOnClickListener(this);
        }
        contentView.setOnTouchListener(movePopupwindowTouchListener);
    }

    /**
     * 判断工具是否已经在收起
     */
    public boolean isMinimize(ToolsMinimizeType type) {
        // Same answer as isAddMiniType but found by scanning the ordered list instead of the map.
        if (minimizeToolsBeans != null && minimizeToolsBeans.size() != 0) {
            for (MinimizeToolsBean bean : minimizeToolsBeans) {
                if (bean.type == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示弹窗
     * @param rootView
     */
    private void showPopupWindow(View rootView) {
        if (popupWindow.isShowing()) {
            return;
        }
        // The listener needs the root view to bound dragging.
        movePopupwindowTouchListener.setView(rootView);

        int[] location = new int[2];
        rootView.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];

        int measuredWidth = rootView.getMeasuredWidth();
        int measuredHeight = rootView.getMeasuredHeight();
        // Centres horizontally and sits on the bottom edge. Example: root at x 0, 1920 px wide and
        // 1080 high, popup 378 by 134 px, gives x = 771 and y = 946.
        int widthOffset = measuredWidth - popupWindow.getWidth();
        int heightOffset = measuredHeight - popupWindow.getHeight();

        // Showing a popup over a finishing activity's window can fail, so the show is skipped
        // then.
        if (null != mActivity && !mActivity.isFinishing()) {
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, x + widthOffset / 2, heightOffset);
        }
    }

    @Override
    public void onClick(View v) {
        // One button with three meanings, chosen by the current layout.
        if (v.getId() == R.id.tk_iv_close) {
            if (clickType == CLICK_TYPE_CLOSE) {
                doClose();
            } else if (clickType == CLICK_TYPE_OPEN) {
                doRetract();
            } else if (clickType == CLICK_TYPE_RETRACT) {
                doOpen();
            }
        }
    }

    /**
     * 删除弹窗
     */
    private void doClose() {
        // 第一个
        if (minimizeToolsBeans.size() <= 0) {
            dismiss();
            return;
        }

        MinimizeToolsBean bean = minimizeToolsBeans.get(0);
        if (bean == null) return;

        // Answer, white board and wei qi are closed directly; group tools only show a quit-group
        // prompt; synchronous edit has no case, matching doSingle, which hides the close button
        // for it.
        switch (bean.type) {
            case answer:
                AnswerPopupWindow.getInstance().closeAnswerPopup();
                break;
            case small_white_board:
                ToolCaseMgr.getInstance().mSmallWhiteBoardPopupWindow.closePopWindow();
                break;
            case wei_qi:
                WeiQiWebViewUtil.openWeiQi(false);
                break;
            case group_manual:
                ManualGroupingDetailsPopupWindow.getInstance().showExceptionRemind(R.string.group, mActivity.getString(R.string.quit_group_tip), mActivity.getString(R.string.no), mActivity.getString(R.string.exit), 1, null);
                break;
            case group_random:
                RandomGroupingDetailsPopupWindow.getInstance().showExceptionRemind(R.string.group, mActivity.getString(R.string.quit_group_tip), mActivity.getString(R.string.no), mActivity.getString(R.string.exit), 1, null);
                break;
        }

        // The entry is removed and the bar dismissed even for the group types, whose prompt may
        // still be open.
        MinimizeToolsBean remove = minimizeToolsMap.remove(bean.type);
        minimizeToolsBeans.remove(remove);

        dismiss();
    }

    /**
     * 收缩弹窗
     */
    private void doRetract() {
        // Retracted bar: only the first tool's icon stays. The close button is hidden too, so
        // re-expanding happens through onAdapterClick.
        tvSingleTitle.setVisibility(View.GONE);
        tvSingleContent.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        clickType = CLICK_TYPE_RETRACT;
        ArrayList<MinimizeToolsBean> list = new ArrayList<>();
        list.add(minimizeToolsBeans.get(0));
        adapter.updateData(list);
        // update(width, height) sets the width to the content's measured height and keeps the
        // height, giving a square-like bar; for example, 134 px high gives a 134 px wide bar.
        popupWindow.update(contentView.getMeasuredHeight(), -1);
    }

    /**
     * 展开弹窗
     */
    private void doOpen () {
        ivClose.setImageResource(R.drawable.tk_img_retract);
        ivClose.setVisibility(View.VISIBLE);
        clickType = CLICK_TYPE_OPEN;
        adapter.updateData(minimizeToolsBeans);
        tvSingleTitle.setVisibility(View.GONE);
        tvSingleContent.setVisibility(View.GONE);

        // 64 dp per tool plus 56 dp for the button and padding; for example, 3 tools give 248 dp.
        int width = (minimizeToolsBeans.size()) * 64 + 6 + 40 + 10;
        popupWindow.update(KeyBoardUtil.dp2px(mActivity, width), -1);
    }

    /**
     * 收起弹窗显示时会只有一个工具时
     */
    private void doSingle() {
        MinimizeToolsBean bean = minimizeToolsBeans.get(0);
        if (bean == null) return;

        int width = 0;
        // A close button is offered only to a teacher, only if the tool allows it and never for
        // synchronous edit; it adds 76 dp of width against 15 dp without it.
        if (TKUserUtil.mySelf_isTeacher() && bean.type != ToolsMinimizeType.synchronous_edit && bean.isEnableClose) {
            ivClose.setImageResource(R.drawable.tk_min_close);
            ivClose.setVisibility(View.VISIBLE);
            width = KeyBoardUtil.dp2px(mActivity, 76);
        } else {
            ivClose.setVisibility(View.GONE);
            width = KeyBoardUtil.dp2px(mActivity, 15);
        }

        tvSingleTitle.setVisibility(View.VISIBLE);
        clickType = CLICK_TYPE_CLOSE;
        tvSingleTitle.setText(minimizeToolsBeans.get(0).toolsTitle);
        tvSingleContent.setVisibility(View.GONE);
        ArrayList<MinimizeToolsBean> list = new ArrayList<>();
        list.add(minimizeToolsBeans.get(0));
        adapter.updateData(list);
        // toolsTitle holds a string resource id, so it is resolved here to measure the title's
        // length.
        String title = mActivity.getString(minimizeToolsBeans.get(0).toolsTitle);
        int i = 0;
        if (!TextUtils.isEmpty(title)) {
            // 20 dp per character capped at 120 dp; for example, an 8-character title gives 160,
            // capped to 120, so the width is 120 + 71 dp plus the 76 dp for the button, 267 dp in
            // all.
            i = title.length() * 20;
            if (i > 120) {
                i = 120;
            }
        }
        popupWindow.update(width + KeyBoardUtil.dp2px(mActivity, i + 71), -1);
    }

    /**
     * 移动弹窗
     * @param rootView
     * @param moveX
     * @param movieY
     * @param isHaiPing
     */
    private void movePopupWindow(View rootView, double moveX, double movieY, boolean isHaiPing) {
        // Also stores the position so initPop can reapply it after a rebuild.
        mRootView = rootView;
        this.moveX = moveX;
        this.movieY = movieY;
        this.isHaiPing = isHaiPing;
        PopupWindowTools.movePopupWindow(popupWindow, mRootView, moveX , movieY, isHaiPing);
    }

    @Override
    public void onMove(int offsetX, int offsetY) {
        // Only stores the offsets reported by the touch listener, so a rebuilt popup reappears
        // where it was dragged.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onAdapterClick(MinimizeToolsBean bean) {
        if (TKUserUtil.mySelf_isPlayback()) return;
        // In the retracted bar the first tap only expands it, and no tool is restored.
        if(clickType == CLICK_TYPE_RETRACT){
            doOpen();
            return;
        }
        // The entry is removed and the bar re-laid-out or dismissed before the owning tool is told
        // to leave its minimized state.
        removeMinimizeTool(bean.type);
        switch (bean.type) {
            case answer:
                AnswerPopupWindow.getInstance().doMinimizeEvent(false);
                break;
            case small_white_board:
                ToolCaseMgr.getInstance().mSmallWhiteBoardPopupWindow.doMinimizeEvent(false);
                break;
            case wei_qi:
                ToolCaseMgr.getInstance().doMinimizeWeiQi(false);
                break;
            case synchronous_edit:
                ToolCaseMgr.getInstance().syncEditView.doMinimizeEvent(false);
                break;
            case group_manual:
                ManualGroupingDetailsPopupWindow.getInstance().doMinimizeEvent(false);
                break;
            case group_random:
                RandomGroupingDetailsPopupWindow.getInstance().doMinimizeEvent(false);
                break;
        }
    }

    @Override
    public void onAdapterMove(int moveX, int moveY) {
        offsetX = moveX;
        offsetY = moveY;
        // Moves to absolute coordinates, keeps the current size (-1, -1) and forces the update.
        popupWindow.update(moveX, moveY, -1, -1, true);
    }

    /**
     * 关闭弹框
     */
    public void dismiss() {
        // Only the window and listener are released; tools, offsets and clickType are kept so
        // recoveryPop can rebuild the same bar.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        movePopupwindowTouchListener = null;
    }

    /**
     * 释放单例
     */
    public void destroy() {
        // Clears only the static reference; the next getInstance creates a fresh, empty instance.
        instance = null;
    }
}
