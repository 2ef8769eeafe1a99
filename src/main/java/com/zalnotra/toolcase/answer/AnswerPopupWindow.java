/*
 * Runs one floating answer-pad window for a classroom room, built lazily around a PopupWindow. Its
 * content holds an answer-entry view and a statistics view that share one answer list. Callers get
 * the single instance, give it an Activity, then show it over a root view. Room messages then
 * drive it through setStartData, setQuestionCount, setStuCommit and setEndData, which switch
 * between the two views according to the local user's role. Positions from drags (onMove) and from
 * movePopupWindow are remembered, so hiding and re-showing, including minimizing, restores them;
 * dismiss tears the window down and the next show rebuilds it.
 */
package com.zalnotra.toolcase.answer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.classroomsdk.bean.AnswerBean;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.interfaces.ShowingPopupWindowInterface;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.LayoutPopupWindow;
import com.zalnotra.toolcase.minimize.MinimizeToolsPopupWindow;
import com.zalnotra.toolcase.minimize.ToolsMinimizeType;
import com.zalnotra.toolcase.toolsmenu.SmallToolsType;
import com.zalnotra.toolcase.toolsmenu.ToolsPopupWindow;
import com.zalnotra.tools.MovePopupwindowTouchListener;
import com.zalnotra.tools.PopupWindowTools;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.PlayBackSeekPopupWindow;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题器悬浮窗
 */
public class AnswerPopupWindow implements View.OnClickListener, View.OnTouchListener, AnswerStatisticsView.StatisticsListener, MovePopupwindowTouchListener.onMoveListener{
    /**
     * Public and nulled by dismiss; showPopupWindow treats a null value as the signal to rebuild
     * the whole window.
     */
    public View contentView;
    private PopupWindow popupWindow;
    private Activity mActivity;
    /**
     * One list is handed to both child views in initPopupWindow, and again to the entry view when
     * a student question starts, so both work on the same object.
     */
    private List<AnswerBean> answerList = new ArrayList<>();

    private ImageView close;
    private ImageView ivMinimize;
    private View mRootView;
    PublishAnswerView publishAnswerView;
    AnswerStatisticsView answerStatisticsView;
    private TextView answer_student_title,answer_title;
    private LinearLayout llyt_type;
    private TextView tv_selected,tv_judgment;
    /**
     * Created once per built window and dropped by dismiss; it reports drag positions back through
     * onMove.
     */
    private MovePopupwindowTouchListener movePopupwindowTouchListener;
    /**
     * 是单选还是判断
     */
    private boolean isSelectedType = false;
    /**
     * Correct options from the latest start message, passed on to whichever view is active.
     */
    JSONArray rightOptions;
    @SuppressLint("StaticFieldLeak")
	private static volatile AnswerPopupWindow instance = null;
    private int answerCount = 0;
    private ShowingPopupWindowInterface showingPopupWindowInterface;
    private String quesID;
    /**
     * True from showPopupWindow until dismiss; setVisibility(View.VISIBLE) re-shows only while it
     * is true, so a layout-driven hide can be undone but a dismiss cannot.
     */
    private boolean isShow = false;
    /**
     * Passed through unchanged to PopupWindowTools.movePopupWindow when a stored position is
     * reapplied.
     */
    private boolean isHaiping;
    /**
     * moveX and movieY hold the last position given to movePopupWindow; both zero means none is
     * stored.
     */
    private double moveX;
    private double movieY;
    /**
     * Last drag position from onMove; a zero on an axis counts as unset, and the window stays
     * centered on that axis.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Throws if an instance already exists, so a second object cannot be built by reflection while
     * the singleton is set.
     */
    private AnswerPopupWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the object exists, and the inner
     * check stops two threads that both passed the outer check from constructing twice.
     */
    public static AnswerPopupWindow getInstance() {
        if (instance == null) {
            synchronized (AnswerPopupWindow.class) {
                if (instance == null) {
                    instance = new AnswerPopupWindow();
                }
            }
        }
        return instance;
    }

    /**
     * After this call, getInstance builds a fresh object; the old one keeps its own window and
     * views.
     */
    public void resetInstance() {
        instance = null;
    }

    /**
     * Must be called before initPopupWindow, showPopupWindow or doMinimizeEvent, because
     * inflation, the PopupWindow and the string and color lookups all use this Activity.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Needs initPopupWindow to have run, since answerStatisticsView is only assigned there.
     */
    public void setLastMyAnswer(StringBuffer myAnswer) {
        answerStatisticsView.setLastAnswer(myAnswer);
    }

    /**
     * Inflates the content, wires the click and drag listeners and configures the PopupWindow;
     * showPopupWindow and doMinimizeEvent call it lazily when nothing is built.
     */
    public void initPopupWindow() {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.tk_layout_tools_answer_pad,null);
        publishAnswerView = contentView.findViewById(R.id.publish_answer_view);
        answerStatisticsView = contentView.findViewById(R.id.answer_statistics_view);
        answer_title = contentView.findViewById(R.id.answer_title);
        answer_student_title = contentView.findViewById(R.id.answer_student_title);
        llyt_type = contentView.findViewById(R.id.llyt_type);
        tv_selected = contentView.findViewById(R.id.tv_selected);
        tv_judgment = contentView.findViewById(R.id.tv_judgment);
        tv_selected.setOnClickListener(this);
        tv_judgment.setOnClickListener(this);
        publishAnswerView.setAnswerList(answerList);
        answerStatisticsView.setAnswerList(answerList);
        close = contentView.findViewById(R.id.tools_img_close);
        close.setOnClickListener(this);
        ivMinimize = contentView.findViewById(R.id.tk_iv_minimize);
        // Patrol users get no minimize button listener; for others the button ignores clicks
        // during playback.
        if(!TKUserUtil.mySelf_isPatrol()){
            ivMinimize.setVisibility(View.VISIBLE);
            ivMinimize.setOnClickListener((v)->{
                if (TKUserUtil.mySelf_isPlayback()){
                    return;
                }
                doMinimizeEvent(true);
            });
        }
        // Users who are not student, spectator or auditor see the type tabs and start on a
        // four-option choice question; everyone else sees only the title.
        if (!TKUserUtil.mySelf_isStudent()&&!TKUserUtil.mySelf_isSpectator()&&!TKUserUtil.mySelf_isAuditors()){
            answer_title.setVisibility(View.GONE);
            llyt_type.setVisibility(View.VISIBLE);
            selectedType(false);
            if (publishAnswerView!=null){
                publishAnswerView.initData(false,4,isSelectedType);
                publishAnswerView.refreshView();
            }
        }else {
            answer_title.setVisibility(View.VISIBLE);
        }
        // Measures with unspecified specs (0), so getMeasuredWidth and getMeasuredHeight are ready
        // for the center-offset math in showPopupWindow and setVisibility before the first show.
        contentView.measure(0,0);
        // An existing PopupWindow is reused; only dismiss nulls it, so a rebuild after dismiss
        // creates a new one.
        if(popupWindow == null) {
            popupWindow = new PopupWindow(mActivity);
        }
        // Widens the window as the entry view reports more options. Up to 4, the width is 519/1024
        // of the screen width; each extra option adds a quarter of 300/1024 of it. On a 2048-pixel
        // screen, 4 gives 1038 and 6 gives 1038 + 150 × 2 = 1338.
        publishAnswerView.setPoPuPWindowUpdate(new PublishAnswerView.PoPuPWindowUpdate() {
            @Override
            public void update(int height) {
                // Skips resizing once the owning Activity is gone or finishing.
                if (mActivity == null || (mActivity != null && (mActivity.isDestroyed() || mActivity.isFinishing()))){
                    return;
                }
                if (popupWindow != null && popupWindow.isShowing()){
                    if (height <= 4) {
                        popupWindow.update(ScreenScale.getScreenWidth() * 519 / 1024, -2);
                    } else {
                        popupWindow.update(ScreenScale.getScreenWidth() * 519 / 1024 + ScreenScale.getScreenWidth()*300/1024/4 * (height-4), -2);
                    }
                }
            }
        });
        /**
         * 初始化窗体
         */
        popupWindow.setContentView(contentView);
        // 设置PopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);

        // setTouchModal exists from API 29; false lets touches outside the window reach the
        // windows behind it.
        if (Build.VERSION.SDK_INT >= 29) {
            popupWindow.setTouchModal(false);
        }

        // During playback the window takes no focus; setFocus can change this later.
        if (TKUserUtil.mySelf_isPlayback()){
            popupWindow.setFocusable(false);
        }else{
            popupWindow.setFocusable(true);
        }
        contentView.setTag(1);

        // The listener is created once per window life and given type 1; the content view is bound
        // to it each time it is rebuilt.
        if (movePopupwindowTouchListener == null){
            movePopupwindowTouchListener = new MovePopupwindowTouchListener(popupWindow,mActivity);
            movePopupwindowTouchListener.setOnMoveListener(this);
            movePopupwindowTouchListener.setType(1);
        }
        contentView.setOnTouchListener(movePopupwindowTouchListener);
        // Any dismissal, including the temporary one from setVisibility(View.GONE), resets the
        // answer entry in the tools menu.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ToolsPopupWindow.getInstance().setSmallToolReset(SmallToolsType.answer);
            }
        });
    }

    public void setFocus(boolean isFocus){
        if (isFocus){
            popupWindow.setFocusable(true);
        }else{
            popupWindow.setFocusable(false);
        }
    }

    /**
     * False before the window is built and after dismiss nulls it.
     */
    public boolean isShowing(){
        if (popupWindow != null && popupWindow.isShowing()){
            return true;
        }
        return false;
    }

    /**
     * GONE dismisses the window but keeps isShow, both views and the stored positions. VISIBLE
     * re-shows only after a showPopupWindow call that dismiss has not undone. Other values only
     * call update.
     */
    public void setVisibility(int visibility_sign){
        if (popupWindow != null){
            if (visibility_sign == View.GONE){
                popupWindow.dismiss();
            }else if (visibility_sign == View.VISIBLE){
                if (mRootView != null&& isShow){
                    showPopupWindow(mRootView);
                    // Reapplies the last stored position as movePopupWindow was given it.
                    if (moveX !=0 || movieY !=0 ){
                        PopupWindowTools.movePopupWindow(popupWindow,mRootView,moveX,movieY,isHaiping);
                    }
                    // Then applies the last drag position, converted from a left or top edge to an
                    // offset from center. With a screen 2000 wide, a window 1000 wide and offsetX
                    // 700, the offset is 700 − 500 = 200.
                    if (offsetX != 0 || offsetY != 0){
                        PopupWindowTools.movePopupWindow(popupWindow,offsetX-(ScreenScale.getScreenWidth()-popupWindow.getContentView().getMeasuredWidth())/2,offsetY-(ScreenScale.getScreenHeight()-popupWindow.getContentView().getMeasuredHeight())/2);
                    }
                }
            }
            popupWindow.update();
        }


    }

    //答题开始时根据消息数据刷新答题器
    public void setStartData(JSONObject jsdata, long answerTime, boolean isSetResource) {
        // Does nothing until initPopupWindow has created both child views.
        if (jsdata == null || answerStatisticsView == null || publishAnswerView == null) {
            return;
        }
        try {
            // getString and getJSONArray throw JSONException on a missing key, which skips the
            // rest of the setup; the getCount call after the catch still runs.
            String quesID = jsdata.getString("quesID");
            this.quesID = quesID;
            answerStatisticsView.setQuestionId(quesID);
            publishAnswerView.setQuestionId(quesID);
            JSONArray options = jsdata.getJSONArray("options");
            JSONObject state = jsdata.optJSONObject("state");
            String questionType = state.getString("questionType");
            String questionDesc = "";
            if (state.has("questionDesc")) {
                questionDesc = state.getString("questionDesc");
            }
            rightOptions = jsdata.getJSONArray("rightOptions");
            // Publisher side: the question is now running, so the tabs give way to a fixed title
            // and the statistics view replaces the entry view.
            if (!TKUserUtil.mySelf_isStudent()&&!TKUserUtil.mySelf_isSpectator()&&!TKUserUtil.mySelf_isAuditors()) {
                // Only "JudgeQuestion" counts as true/false; any other type string is treated as a
                // choice question.
                isSelectedType = questionType.equals("JudgeQuestion");
                if(popupWindow != null&&popupWindow.isShowing() && popupWindow.isAttachedInDecor()){
                    if (isSelectedType) {
                        popupWindow.update(ScreenScale.getScreenWidth() * 519 / 1024, -2);
                    } else {
                        popupWindow.update(ScreenScale.getScreenWidth() * 519 / 1024 , -2);
                    }
                }
                answer_title.setVisibility(View.VISIBLE);
                llyt_type.setVisibility(View.GONE);
                // These static flags are shared by every instance of the two view classes; dismiss
                // resets them to false.
                PublishAnswerView.isSelectedType = isSelectedType;
                AnswerStatisticsView.isSelectedType = isSelectedType;
                if (isSelectedType) {
                    answer_title.setText(mActivity.getResources().getString(R.string.tk_true_or_false));
                } else {
                    answer_title.setText(mActivity.getResources().getString(R.string.tk_choice));
                }
                publishAnswerView.setVisibility(View.GONE);
                answerStatisticsView.setVisibility(View.VISIBLE);
                // Statistics are sized from the option count in the message, then the correct
                // options, counters, the no-answer list and the user number are set up, in that
                // order.
                answerStatisticsView.setAnswerCount(options.length());
                answerStatisticsView.setRightOptions(rightOptions);
                answerStatisticsView.answerCount();
                answerStatisticsView.initAnswerNumber();
                answerStatisticsView.getNoAnswerList();
                answerStatisticsView.setUserNumber();
                updatePopSize();
                if (!TKUserUtil.mySelf_isStudent() && !TKUserUtil.mySelf_isSpectator()) {
                    // The countdown is seeded from the answerTime passed in by the caller.
                    answerStatisticsView.startTime(answerTime);
                }
            } else {
                // Student side: shows the entry view built for this question's option count and
                // type, with statistics cleared and hidden.
                isSelectedType = questionType.equals("JudgeQuestion");
                if(popupWindow != null&&popupWindow.isShowing() && popupWindow.isAttachedInDecor()){
                    if (isSelectedType) {
                        popupWindow.update(ScreenScale.getScreenWidth() * 519 / 1024, -2);
                    } else {
                        popupWindow.update(ScreenScale.getScreenWidth() * 519 / 1024, -2);
                    }
                }
                publishAnswerView.setquestionDescState(questionDesc);
                selectedType(isSelectedType);
                // With zero options initData is skipped, and the entry view keeps its previous
                // option set.
                if (options.length() > 0 && publishAnswerView != null) {
                    publishAnswerView.initData(true, options.length(), isSelectedType);
                }

                answerStatisticsView.setVisibility(View.GONE);
                answerStatisticsView.clear();  //清理答题器统计界面信息
                publishAnswerView.setRightAnswerSize(rightOptions.length());
                publishAnswerView.setRightOptions(rightOptions);
                publishAnswerView.setVisibility(View.VISIBLE);
                publishAnswerView.setAnswerList(answerList);
                publishAnswerView.studentStartAnswer(isSetResource);

                updatePopSize();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed above, as long as jsdata and both views were present.
        if (isSetResource) {
            answerStatisticsView.getCount();
        }

    }

    public void setEndData(JSONObject jsdata, boolean isSetResource) {
        // Resets to the base width first, even when jsdata is null.
        if(popupWindow != null&&popupWindow.isShowing()){
            popupWindow.update(ScreenScale.getScreenWidth() * 519 / 1024, -2);
        }
        if (jsdata != null) {
            try {
                JSONObject state = jsdata.optJSONObject("state");
                // When isSetResource is true, the length of this result array rebuilds the entry
                // view's options before the end screen is shown.
                JSONArray resultArr = state.optJSONArray("result");
                String quesID = jsdata.getString("quesID");
                this.quesID = quesID;
                // Returns after quesID has been stored if the views were never built.
                if (publishAnswerView == null || answerStatisticsView == null) {
                    return;
                }
                answerStatisticsView.setQuestionId(quesID);
                publishAnswerView.setQuestionId(quesID);
                // Takes the type from the message's own questionType when present, and otherwise
                // from the value kept since setStartData; both branches pass the kept
                // isSelectedType field to initData.
                if (state.has("questionType")) {
                    if (isSetResource&&resultArr != null){
                        publishAnswerView.initData(true, resultArr.length(), isSelectedType);
                    }
                    //答题结束处理
                    String questionType = state.getString("questionType");
                    PublishAnswerView.isSelectedType = questionType.equals("JudgeQuestion");
                    AnswerStatisticsView.isSelectedType = questionType.equals("JudgeQuestion");
                    if (questionType.equals("JudgeQuestion")) {
                        answer_title.setText(mActivity.getResources().getString(R.string.tk_true_or_false));
                    } else {
                        answer_title.setText(mActivity.getResources().getString(R.string.tk_choice));
                    }
                } else {
                    if (isSetResource&&resultArr != null){
                        publishAnswerView.initData(true, resultArr.length(), isSelectedType);
                    }
                    //答题结束处理
                    PublishAnswerView.isSelectedType = isSelectedType;
                    AnswerStatisticsView.isSelectedType = isSelectedType;
                    if (isSelectedType) {
                        answer_title.setText(mActivity.getResources().getString(R.string.tk_true_or_false));
                    } else {
                        answer_title.setText(mActivity.getResources().getString(R.string.tk_choice));
                    }
                }
                setEndAnswerUi(jsdata);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Declares JSONException and ClassCastException, which setEndData catches. The statistics view
     * takes the end message and then replaces the entry view.
     */
    public void setEndAnswerUi(JSONObject jsdata)throws JSONException, ClassCastException {
        answerStatisticsView.answerEnd(jsdata);
        publishAnswerView.setVisibility(View.GONE);
        answerStatisticsView.setVisibility(View.VISIBLE);

        updatePopSize();
    }

    private void updatePopSize(){
    }

    /**
     * Does nothing until the window has been built.
     */
    public void publishResultOperation(boolean hasPublishResult){
        if (answerStatisticsView != null){
            answerStatisticsView.publishResultOperation(hasPublishResult);
        }
    }

    /**
     * Records the root view and sets isShow before the minimized check, so a later
     * setVisibility(View.VISIBLE) can show a window that was skipped here.
     */
    public void showPopupWindow(View currentView) {
        mRootView = currentView;
        isShow = true;
        if (contentView == null){
            initPopupWindow();
        }
        // Nothing is shown while the window is already showing or while the answer tool sits in
        // the minimized list; the else branch only logs.
        if(!popupWindow.isShowing() && !MinimizeToolsPopupWindow.getInstance().isMinimize(ToolsMinimizeType.answer)) {
            // Only teachers keep the close button.
            if (!TKUserUtil.mySelf_isTeacher()){
                close.setVisibility(View.GONE);
            }
            if (showingPopupWindowInterface != null)
                showingPopupWindowInterface.popupWindowShowing(1);

            // The drag listener gets the root view whether or not the show below goes ahead.
            movePopupwindowTouchListener.setView(currentView.getRootView());
            // Showing on the window of a finishing or destroyed Activity fails with a bad window
            // token, so the show only happens when the context is a live Activity that has a
            // window.
            if (currentView.getRootView() != null && currentView.getContext() != null
                    && currentView.getContext() instanceof  Activity
                    && !((Activity) currentView.getContext()).isFinishing()
                    && !((Activity) currentView.getContext()).isDestroyed()
                    && ((Activity) currentView.getContext()).getWindow() != null){
                TKLog.uploadLog(("TOOLS_DATIQI  showAtLocation   X:"+(offsetX == 0 ? 0 : offsetX-(ScreenScale.getScreenWidth()-popupWindow.getContentView().getMeasuredWidth())/2)+
                        "    ---Y:"+(offsetY == 0 ? 0 : offsetY-(ScreenScale.getScreenHeight()-popupWindow.getContentView().getMeasuredHeight())/2)));
                // With Gravity.CENTER the offsets are relative to the centered spot; an axis with
                // a zero stored offset stays centered.
                popupWindow.showAtLocation(currentView.getRootView(), Gravity.CENTER, offsetX == 0 ? 0 : offsetX-(ScreenScale.getScreenWidth()-popupWindow.getContentView().getMeasuredWidth())/2,
                        offsetY == 0 ? 0 : offsetY-(ScreenScale.getScreenHeight()-popupWindow.getContentView().getMeasuredHeight())/2);
            }
            // 部分房间类型在特定布局下隐藏答题器
            if (RoomInfo.getInstance().getRoomType() == 0) {
                // Room type 0 hides at layout state 3; any type other than 4 and 7 hides at layout
                // state 2 or 3; types 4 and 7 are not hidden here. The hide goes through
                // setVisibility, so isShow stays true.
                if (LayoutPopupWindow.getInstance().layoutState == 3) {
                    TKLog.uploadLog("TOOLS_DATIQI GONE1");
                    instance.setVisibility(View.GONE);
                }
            } else if (RoomInfo.getInstance().getRoomType() != 4 &&
                    RoomInfo.getInstance().getRoomType() != 7) {
                if (LayoutPopupWindow.getInstance().layoutState == 2
                        || LayoutPopupWindow.getInstance().layoutState == 3) {
                    TKLog.uploadLog("TOOLS_DATIQI GONE2");
                    instance.setVisibility(View.GONE);
                }
            }

        } else {
            TKLog.uploadLog("TOOLS_DATIQI GONE");
        }

    }

    /**
     * Null before the window is built and after dismiss.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Full teardown. It resets the shared type flags and clears both views only if the window is
     * showing, then drops the window, drag listener and content view and removes the minimized
     * entry. Stored positions survive.
     */
    public void dismiss() {
        isShow = false;
        PublishAnswerView.isSelectedType = false;
        AnswerStatisticsView.isSelectedType = false;
        if(popupWindow != null && popupWindow.isShowing()) {
            clear();
            popupWindow.dismiss();
        }
        // Nulling these makes showPopupWindow and doMinimizeEvent run initPopupWindow again.
        movePopupwindowTouchListener = null;
        contentView = null;
        popupWindow = null;
        MinimizeToolsPopupWindow.getInstance().removeMinimizeTool(ToolsMinimizeType.answer);
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored during playback.
        if (TKUserUtil.mySelf_isPlayback()){
            return;
        }
        int id = v.getId();
        if (id == R.id.tools_img_close) {
            closeAnswerPopup();
        } else if (id == R.id.tv_selected) {
            // Choice tab: four options, with grid columns set from answerList's current size
            // capped at five, so a size of 4 gives 4 columns and a size of 7 gives 5.
            selectedType(false);
            if (publishAnswerView!=null){
                publishAnswerView.initData(false,4,isSelectedType);
                publishAnswerView.gridView.setNumColumns(Math.min(answerList.size(), 5));
                publishAnswerView.refreshView();
                publishAnswerView.setDefaultDesc();

            }
        } else if (id == R.id.tv_judgment) {
            // True/false tab: two options in two columns.
            selectedType(true);
            if (publishAnswerView!=null){
                publishAnswerView.initData(false,2,isSelectedType);
                publishAnswerView.gridView.setNumColumns(2);
                publishAnswerView.refreshView();
                publishAnswerView.setDefaultDesc();
            }
        }
    }

    /**
     * Stores the type. Publishers keep the tabs visible, while other users see a title naming the
     * type.
     */
    private void selectedType(boolean isSelected){
        isSelectedType = isSelected;
        if (!TKUserUtil.mySelf_isStudent()&&!TKUserUtil.mySelf_isSpectator()&&!TKUserUtil.mySelf_isAuditors()){
            answer_title.setVisibility(View.GONE);
            llyt_type.setVisibility(View.VISIBLE);
        }else {
            answer_title.setVisibility(View.VISIBLE);
            llyt_type.setVisibility(View.GONE);
            if (isSelectedType) {
                answer_title.setText(mActivity.getResources().getString(R.string.tk_true_or_false));
            } else {
                answer_title.setText(mActivity.getResources().getString(R.string.tk_choice));
            }
        }
        // The chosen tab is drawn at 16 and the other at 14, each with its own color.
        if (isSelected){
            tv_judgment.setTextColor(mActivity.getResources().getColor(R.color.color_99232325));
            tv_judgment.setTextSize(16f);
            tv_selected.setTextColor(mActivity.getResources().getColor(R.color.color_232325_p30));
            tv_selected.setTextSize(14f);
        }else {
            tv_selected.setTextColor(mActivity.getResources().getColor(R.color.color_99232325));
            tv_selected.setTextSize(16f);
            tv_judgment.setTextColor(mActivity.getResources().getColor(R.color.color_232325_p30));
            tv_judgment.setTextSize(14f);
        }
    }

    /*** 关闭答题器 */
    public void closeAnswerPopup() {
        // Closes the local window first; the shared room messages are removed only if class has
        // begun and the user is a teacher.
        dismiss();
        if (!RoomSession.isClassBegin) {
            return;
        }
        if (TKUserUtil.mySelf_isTeacher()){
            // The Question message id is "Question_" followed by the room serial from the room
            // properties.
            JSONObject roomProperties = TKRoomManager.getInstance().getRoomProperties();
            String serial = roomProperties.optString("serial");
            TKRoomManager.getInstance().delMsg("Question",
                    "Question_"+serial,
                    RoomPubMsgToIdUtil.getInstance().getToExauditor(),
                    new HashMap<>());
            TKRoomManager.getInstance().delMsg("PublishResult","PublishResult",
                    RoomPubMsgToIdUtil.getInstance().getToExauditor(), "");
        }
    }

    /**
     * Needs both views built; leaves the entry view shown and the statistics view hidden.
     */
    public void clear(){
        publishAnswerView.clear();
        answerStatisticsView.clear();
        publishAnswerView.setVisibility(View.VISIBLE);
        answerStatisticsView.setVisibility(View.GONE);
        updatePopSize();
    }

    public  void setQuestionCount(JSONObject jsdata){
        try {
            // A JSONException from the statistics view is caught and printed.
            if (jsdata != null && answerStatisticsView != null){
                answerStatisticsView.setQuestionCount(jsdata,true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the position and flag so setVisibility(View.VISIBLE) can reapply them after a hide,
     * then moves the window now.
     */
    public void movePopupWindow(View mRootView, double x, double y, boolean isHaiping){
        this.mRootView = mRootView;
        this.moveX = x;
        this.movieY = y;
        this.isHaiping = isHaiping;
        PopupWindowTools.movePopupWindow(popupWindow,mRootView,x,y,isHaiping);
    }
    public void setShowingPopupWindowInterface(ShowingPopupWindowInterface showingPopupWindowInterface) {
        this.showingPopupWindowInterface = showingPopupWindowInterface;
    }

    /**
     * Needs initPopupWindow to have run.
     */
    public void setPlayBackSeekPopupWindow(PlayBackSeekPopupWindow playBackSeekPopupWindow) {
        answerStatisticsView.setPlayBackSeekPopupWindow(playBackSeekPopupWindow);
    }

    /**
     * Returns true, consuming every event passed to it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onMove(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setStuCommit(JSONObject data_msgs){
        // Needs initPopupWindow to have run.
        answerStatisticsView.setStuCommit(data_msgs);
    }

    /**
     * True hides the window and adds the answer tool to the minimized list; false re-shows it
     * through setVisibility, which needs an earlier showPopupWindow.
     */
    public void doMinimizeEvent(boolean playWaiteAudio) {
        if (popupWindow == null){
            initPopupWindow();
        }
        if (playWaiteAudio) {
            setVisibility(View.GONE);
            MinimizeToolsPopupWindow.getInstance().addMinimizeTool(mActivity, ToolsMinimizeType.answer, null, true);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endAnswerCallBack() {

    }

    /**
     * Adds the user to or removes them from the no-answer list according to isJoin; ignored before
     * the window is built.
     */
    public void onUserJoin(RoomUser roomUser,boolean isJoin){
        if (answerStatisticsView!=null)
            answerStatisticsView.updateNoAnswerList(roomUser,isJoin);
    }


    public void upDateBigRoom() {
        if (answerStatisticsView !=null)
        answerStatisticsView.upDateBigRoom();
    }

    /**
     * Returns a new empty map when the entry view was never built.
     */
    public Map<String, Integer> getMyOption(){
        if (publishAnswerView!=null){
           return publishAnswerView.getActions();
        }
        return new HashMap<>();
    }
}
