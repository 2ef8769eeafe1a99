/*
 * Runs the shared "regroup" dialog, in which the teacher picks manual or random regrouping and,
 * for random, a group count, then either hands the choice to the SendJsonData callbacks or opens
 * the matching details window. setPopVisibility opens it each time with a newly inflated pad or
 * phone layout, and initData sets the highlighted mode, the starting group count and the student
 * count. onClick keeps the user's current choice in groupState and compares it with
 * mIsRandomGroup, the mode the dialog was opened with. dismiss drops the window and its drag
 * listener, so each later show builds new ones, while drag offsets stay in fields. setSendJsonData
 * must be called before the close, cancel or regroup buttons are clicked.
 */
package com.zalnotra.toolcase.groups;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnotra.R;
import com.zalnotra.entity.RandomGroupingDetailsBean;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.MovePopupwindowTouchListener;
import com.zalnotra.tools.PopupWindowTools;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.utils.GroupingNumsUtil;
import com.zalnotra.utils.StartGroupingDataUtil;

import java.util.List;

public class AgainGroupingPopupWindow implements View.OnClickListener, MovePopupwindowTouchListener.onMoveListener {
    private Activity mActivity;
    private View contentView;
    private PopupWindow popupWindow;
    private ImageView tools_img_close_regrouping;
    private TextView tv_regrouping_people_num,tv_manual_regrouping,tv_automatic_regrouping;
    private boolean isShow = false;
    private View mRootView;
    private static volatile AgainGroupingPopupWindow instance;
    private MovePopupwindowTouchListener movePopupwindowTouchListener;
    private int offsetX, offsetY;
    private double moveX, movieY;
    private boolean isHaiping;

    /**
     * Receives the outcome; it is called without a null check by the close, cancel and regroup
     * buttons.
     */
    private SendJsonData sendJsonData = null;
    private ConstraintLayout cl_random_regrouping_num;
    private TextView tv_random_regrouping_num;
    private TextView tv_cancel_regrouping;
    private TextView tv_regrouping,tv_random_regrouping_nums;
    /**
     * Grouping mode passed to setPopVisibility, which is fixed while the dialog is open.
     */
    private boolean mIsRandomGroup;
    /**
     * Mode currently chosen in the dialog, either random or manual. It is reset from
     * mIsRandomGroup on each open and changed by the two mode buttons.
     */
    private String groupState = "";
    private final String random = "RANDOMSTATE";
    private final String manual = "MANUALSTATE";
    /**
     * Root view given to setPopVisibility; the anchor view is added to its parent.
     */
    private View outView;
    /**
     * Invisible view sized like the group-count selector, used as the anchor for
     * GroupingNumsPopupWindow; it is created once and moved on each click.
     */
    private View anchorView;
    private GroupingNumsPopupWindow groupNumsPopupWindow;

    /**
     * Throws if the shared instance already exists, so a second object cannot be built while one
     * is set.
     */
    private AgainGroupingPopupWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * Double-checked creation on a volatile field; the second null check inside the lock stops two
     * threads from both constructing.
     */
    public static AgainGroupingPopupWindow getInstance() {
        if (instance == null) {
            synchronized (AgainGroupingPopupWindow.class) {
                if (instance == null) {
                    instance = new AgainGroupingPopupWindow();
                }
            }
        }
        return instance;
    }


    /**
     * Only the static reference is cleared; the current object and its window are left as they
     * are.
     */
    public void resetInstance() {
        instance = null;
    }

    public boolean isShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calling with visibility true re-inflates and rebinds the content, shows the window, then
     * re-applies stored move values and drag offsets. If the window is already showing, only its
     * content is swapped, because showPopupWindow returns early.
     */
    public void setPopVisibility(Activity activity, View rootView, boolean visibility, boolean isRandomGroup) {
        this.mRootView = rootView;
        this.outView = rootView;
        this.mActivity = activity;
        mIsRandomGroup = isRandomGroup;
        // The dialog always opens with the selection matching the current mode.
        if (isRandomGroup){
            groupState = random;
        }else {
            groupState = manual;
        }
        if (!visibility) {
            // dismiss() releases the popup window, so there is nothing left to update
            dismiss();
            return;
        } else {
            initPopupWindow();
            showPopupWindow(mRootView.getRootView());
            if (moveX != 0 || movieY != 0) {
                movePopupWindow(mRootView.getRootView(), moveX, movieY, isHaiping);
            }
            if (offsetX != 0 || offsetY != 0) {
                // Offsets kept from an earlier drag outlive dismiss, so a reopened dialog is
                // placed with the same offset.
                PopupWindowTools.movePopupWindow(popupWindow, offsetX, offsetY);
            }
            popupWindow.setTouchable(true);
        }
        popupWindow.update();
    }
    /**
     * The window is sized from the measured content only when it is created, so a window that is
     * still showing keeps its old size when new content is swapped in.
     */
    private void initPopupWindow() {
        if (Tools.isPad(mActivity)){
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.tk_again_grouping_pop, null);
        }else {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.tk_again_grouping_phone_pop, null);
        }

        contentView.measure(0, 0);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        if (movePopupwindowTouchListener == null) {
            // Created with the current PopupWindow; dismiss() clears it together with the window,
            // so the next show binds a new listener to the new window.
            movePopupwindowTouchListener = new MovePopupwindowTouchListener(popupWindow, mActivity);
            movePopupwindowTouchListener.setOnMoveListener(AgainGroupingPopupWindow.this);
        }

        contentView.setOnTouchListener(movePopupwindowTouchListener);
        tools_img_close_regrouping = contentView.findViewById(R.id.tools_img_close_regrouping);
        tv_regrouping_people_num = contentView.findViewById(R.id.tv_regrouping_people_num);

        tv_manual_regrouping = contentView.findViewById(R.id.tv_manual_regrouping);
        tv_automatic_regrouping = contentView.findViewById(R.id.tv_automatic_regrouping);
        tv_regrouping = contentView.findViewById(R.id.tv_regrouping);
        cl_random_regrouping_num = contentView.findViewById(R.id.cl_random_regrouping_num);
        tv_random_regrouping_num = contentView.findViewById(R.id.tv_random_regrouping_num);
        tv_random_regrouping_nums = contentView.findViewById(R.id.tv_random_regrouping_nums);
        tv_cancel_regrouping = contentView.findViewById(R.id.tv_cancel_regrouping);
        initData();
    }

    private void initData() {

        // The selected mode gets the highlighted background and text colour, and the other mode
        // gets the plain ones.
        tv_automatic_regrouping.setBackground(mActivity.getResources().getDrawable(mIsRandomGroup ? R.drawable.shape_slide_8690ae : R.drawable.bg_f6fbff_8));
        tv_automatic_regrouping.setTextColor(mActivity.getResources().getColor(mIsRandomGroup ? R.color.tk_color_3997F8 : R.color.color_4a4b4e));
        tv_manual_regrouping.setBackground(mActivity.getResources().getDrawable(mIsRandomGroup ? R.drawable.bg_f6fbff_8 : R.drawable.shape_slide_8690ae));
        tv_manual_regrouping.setTextColor(mActivity.getResources().getColor(mIsRandomGroup ? R.color.color_4a4b4e : R.color.tk_color_3997F8));

        cl_random_regrouping_num.setVisibility(mIsRandomGroup ? View.VISIBLE : View.GONE);
        tv_random_regrouping_nums.setVisibility(mIsRandomGroup?View.VISIBLE:View.GONE);
        // Starts at 2 in random mode; otherwise it starts at GroupingNumsUtil.getMinGroupNums(),
        // though the selector is hidden in that case.
        tv_random_regrouping_num.setText(String.valueOf(mIsRandomGroup ? 2 : GroupingNumsUtil.getMinGroupNums()));
        // Student count is all members minus those in the audit list; for example, 30 members with
        // 2 in the list show "28" followed by the people string.
        tv_regrouping_people_num.setText((RoomSession.memberList.size()-GroupingNumsUtil.auditStudentList().size())+mActivity.getString(R.string.people));
        initClick();
    }

    private void initClick() {
        tools_img_close_regrouping.setOnClickListener(this);
        tv_manual_regrouping.setOnClickListener(this);
        tv_automatic_regrouping.setOnClickListener(this);
        tv_regrouping.setOnClickListener(this);
        cl_random_regrouping_num.setOnClickListener(this);
        tv_cancel_regrouping.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Hides the dialog first, then reports the close to the owner.
        if (view.getId() == R.id.tools_img_close_regrouping||view.getId() == R.id.tv_cancel_regrouping) {
            dismiss();
            sendJsonData.close();
        } else if (view.getId() == R.id.tv_manual_regrouping){
            groupState = manual;
            tv_manual_regrouping.setBackground(mActivity.getDrawable(R.drawable.shape_slide_8690ae));
            tv_manual_regrouping.setTextColor(mActivity.getColor(R.color.tk_color_3997F8));
            tv_automatic_regrouping.setBackground(mActivity.getDrawable(R.drawable.bg_f6fbff_8));
            tv_automatic_regrouping.setTextColor(mActivity.getColor(R.color.color_4a4b4e));
            cl_random_regrouping_num.setVisibility(View.GONE);
            tv_random_regrouping_nums.setVisibility(View.GONE);
        }else if (view.getId() == R.id.tv_automatic_regrouping){
            groupState = random;
            tv_automatic_regrouping.setBackground(mActivity.getDrawable(R.drawable.shape_slide_8690ae));
            tv_automatic_regrouping.setTextColor(mActivity.getColor(R.color.tk_color_3997F8));
            tv_manual_regrouping.setBackground(mActivity.getDrawable(R.drawable.bg_f6fbff_8));
            tv_manual_regrouping.setTextColor(mActivity.getColor(R.color.color_4a4b4e));
            cl_random_regrouping_num.setVisibility(View.VISIBLE);
            tv_random_regrouping_nums.setVisibility(View.VISIBLE);

        }else if (view.getId() == R.id.tv_regrouping){


            // If either check fails, a toast is shown and the dialog stays open.
            if (!GroupingNumsUtil.isCanGroup()){
                TKToast.showToast(mActivity,R.string.can_not_grouping_tip);
                return;
            }

            if (OneToManyActivity.isBigClass){
                TKToast.showToast(mActivity,R.string.big_class_tip);
                return;
            }

            // There are four cases. In random mode with random chosen, randomJsonContent gets the
            // group list built from the count text. In random mode with manual chosen, the random
            // details window closes and the manual one opens. In manual mode with manual chosen,
            // manualJsonContent is called. In manual mode with random chosen, the manual details
            // window closes and the random one opens with the chosen count. All four cases then
            // close this dialog.
            if (mIsRandomGroup) {
                if (random.equals(groupState)) {
                    sendJsonData.randomJsonContent(StartGroupingDataUtil.getGroupList(tv_random_regrouping_num.getText().toString()), tv_random_regrouping_num.getText().toString());
                } else {
                    RandomGroupingDetailsPopupWindow.getInstance().dismiss();
                    ManualGroupingDetailsPopupWindow.getInstance().setPopVisibility(mActivity,mRootView,true,false, 0, false, 0);
                }
            }else {
                if (manual.equals(groupState)) {
                    sendJsonData.manualJsonContent();
                }else {
                    ManualGroupingDetailsPopupWindow.getInstance().dismiss();
                    String s = tv_random_regrouping_num.getText().toString();
                    RandomGroupingDetailsPopupWindow.getInstance().setPopVisibility(mActivity,mRootView,true,s, StartGroupingDataUtil.getGroupList(s),false,"");
                }
            }
            dismiss();

        }else if (view.getId() == R.id.cl_random_regrouping_num){
            if (mActivity == null)
                return;

            showGroupNumsPopu();

        }
    }

    /**
     * Requires outView's parent to be a ViewGroup whose child layout params are
     * RelativeLayout.LayoutParams, because of the cast on the anchor's params.
     */
    private void showGroupNumsPopu() {
        if (anchorView ==null){
            anchorView = new View(mActivity);
            ((ViewGroup)outView.getParent()).addView(anchorView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)anchorView.getLayoutParams();
            params.width = cl_random_regrouping_num.getMeasuredWidth();
            params.height = cl_random_regrouping_num.getMeasuredHeight();
            anchorView.setLayoutParams(params);
        }
        int[] locations = new int[2];

        cl_random_regrouping_num.getLocationOnScreen(locations);
        anchorView.setX(locations[0]);
        anchorView.setY(locations[1]);
        // Each click drops the previous reference and builds a new GroupingNumsPopupWindow.
        if (groupNumsPopupWindow!=null){
            groupNumsPopupWindow = null;
        }
        // Delayed by 100 ms so the anchor's new size and position have been laid out before the
        // number window is anchored to it. The number window is given the count TextView and the
        // dialog's measured height.
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                groupNumsPopupWindow = new GroupingNumsPopupWindow(mActivity,tv_random_regrouping_num,contentView.getMeasuredHeight());
                groupNumsPopupWindow.showGroupNumsPopupWindow(anchorView);
            }
        },100);

    }

    /**
     * Centres horizontally and puts the top a quarter of the spare height down. For example, a
     * 1920x1080 parent at (0,0) with a 600x400 window gives x = 1320/2 = 660 and y = 680/4 = 170.
     */
    private void showPopupWindow(View rootView) {
        isShow = true;
        if (contentView == null) {
            initPopupWindow();
        }
        if (popupWindow.isShowing()){
            return;
        }
        // The drag listener is pointed at the current root view before each show.
        movePopupwindowTouchListener.setView(rootView);
        final int[] a = new int[2];
        rootView.getLocationOnScreen(a);
        int locationX = a[0];
        int locationY = a[1];
        int parentW = rootView.getMeasuredWidth();
        int parentH = rootView.getMeasuredHeight();
        int x = parentW - popupWindow.getWidth();
        int y = parentH - popupWindow.getHeight();

        // only show while the activity is still alive
        if (mActivity !=null&&!mActivity.isFinishing()){
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, locationX + (x / 2), locationY + (y / 4));
        }
    }

    /**
     * The window and drag listener are nulled so the next initPopupWindow creates both again;
     * contentView and the stored offsets are kept.
     */
    public void dismiss() {
        isShow = false;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
            movePopupwindowTouchListener = null;
        }
    }

    /**
     * Records the values so setPopVisibility can apply them again, then moves the window through
     * PopupWindowTools.
     */
    private void movePopupWindow(View rootView, double offsetX, double offsetY, boolean isHaiping) {
        mRootView = rootView;
        moveX = offsetX;
        movieY = offsetY;
        this.isHaiping = isHaiping;
        PopupWindowTools.movePopupWindow(popupWindow, rootView, offsetX, offsetY, isHaiping);
    }

    /**
     * Called by the drag listener; these offsets are applied again on the next
     * setPopVisibility(true).
     */
    @Override
    public void onMove(int offX, int offY) {
        offsetX = offX;
        offsetY = offY;
    }

    public void setSendJsonData(SendJsonData sendJsonData) {
        this.sendJsonData = sendJsonData;
    }

    /**
     * Callbacks to the owner: random regrouping with the built group list and the count text,
     * manual regrouping, and closing the dialog.
     */
    public interface SendJsonData {
      void randomJsonContent(List<RandomGroupingDetailsBean> groupList, String numberOfGroups);

       void manualJsonContent();

        void close();
    }
}
