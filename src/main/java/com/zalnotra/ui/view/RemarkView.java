/*
 * Shows a draggable panel holding a remark text and a form entry whose open control fetches form
 * details for formId, shows the shared form dialog and publishes a message about it. A drag clamps
 * the panel inside its parent and stores its position as ratios of the parent's free space;
 * onLayout reapplies those ratios whenever the parent's bounds change, so the panel keeps its
 * relative place. setDefaultLayout anchors the panel bottom-centre, and the first drag removes
 * those anchor rules. A system UI visibility change while the panel is gone closes any open form
 * dialog.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.manage.WhiteBoradManager;
import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.tools.forms.FormDataUtil;
import com.zalnotra.ui.live.helper.TKLiveApi;
import com.velmeren.room.TKRoomManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarkView extends LinearLayout {
    private ViewGroup parentView;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Parent bounds from the last layout pass, compared in onLayout to detect a change; they start
     * at 0.
     */
    int left;
    int top;
    int right;
    int bottom;
    /**
     * Panel offsets as fractions of the parent's free space, written by a drag and read in
     * onLayout.
     */
    float ratioW;
    float ratioH;
    /**
     * Measured panel size taken at the last drag, used with the ratios to rebuild the margins.
     */
    int width;
    int height;
    public TextView tv_remark;
    public TextView tv_formdata_name;
    public TextView tv_formdata_open;
    public LinearLayout llyt_formdata;
    private View view;
    /**
     * Minimum gap kept between the dragged panel and the parent's edges.
     */
    private int margin;
    private Context mContext;
    public JSONObject responseFormdata;
    public String formId = "";

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public RemarkView(Context context) {
        super(context);
        mContext = context;
        // The base gap is 5 on a pad and 4 otherwise, then scaled by screen width.
        margin = ScreenScale.getScaleValueByWidth(Tools.isPad(context) ? 5 : 4);
        initView();
    }

    public RemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        margin = ScreenScale.getScaleValueByWidth(Tools.isPad(context) ? 5 : 4);
        initView();
    }

    public RemarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        margin = ScreenScale.getScaleValueByWidth(Tools.isPad(context) ? 5 : 4);
        initView();
    }

    public RemarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        margin = ScreenScale.getScaleValueByWidth(Tools.isPad(context) ? 5 : 4);
        initView();
    }

    private void initView() {
        view = View.inflate(mContext, R.layout.tk_remark_layout, this);
        tv_remark = view.findViewById(R.id.tv_remark);
        tv_formdata_name = view.findViewById(R.id.tv_formdata_name);
        tv_formdata_open = view.findViewById(R.id.tv_formdata_open);
        llyt_formdata = view.findViewById(R.id.llyt_formdata);
        tv_formdata_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the form detail for the current formId; the dialog opens only on result
                // 0.
                TKLiveApi.getInstance().getFormPublishDetail(new ResponseCallBack() {
                    @Override
                    public void success(int statusCode, JSONObject responseStr) {
                        int result = responseStr.optInt("result");
                        if (result == 0) {
                            // The response is kept so the visibility listener can read data.status
                            // when it later closes the dialog.
                            responseFormdata = responseStr;
                            // getInstance is called before each use of the static tkLiveWjDialog
                            // field, and its return value is discarded.
                            FormDataUtil.getInstance(mContext);
                            FormDataUtil.tkLiveWjDialog.showRemarkFormata(responseStr);
                            FormDataUtil.getInstance(mContext);
                            FormDataUtil.tkLiveWjDialog.setSource("ppt");
                            FormDataUtil.getInstance(mContext).tkLiveWjDialog.show();
                            try {
                                // The payload carries the form id, a fromPpt flag and the current
                                // page and file id of the whiteboard's current document.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("formid", formId);
                                jsonObject.put("isFromPpt",true);
                                jsonObject.put("currpage",WhiteBoradManager.getInstance().getCurrentFileDoc().getCurrentPage());
                                jsonObject.put("fileId", WhiteBoradManager.getInstance().getCurrentFileDoc().getFileid());
                                // Published to the "__allSuperUsers" target, with "ClassBegin"
                                // passed as the associated message.
                                TKRoomManager.getInstance().pubMsg("ArousalQuestionnaire", "ArousalQuestionnaire", "__allSuperUsers", jsonObject.toString(),
                                        true, "ClassBegin", null);
                            } catch (JSONException e) {
                                // The checked JSONException is rethrown unchecked from inside the
                                // network callback.
                                throw new RuntimeException(e);
                            }

                        } else if (result == 5901) {
                            // Result 5901 shows the associate-error toast, and any other non-zero
                            // result is ignored without feedback.
                            TKToast.customToast(mContext, mContext.getString(R.string.tk_associate_error));
                        }
                    }
                }, formId);
            }
        });
        view.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Reacts only while the panel itself is gone; otherwise the dialog is left as it
                // is.
                if (getVisibility() == View.GONE) {
                    FormDataUtil.getInstance(mContext);
                    if (FormDataUtil.tkLiveWjDialog != null) {
                        FormDataUtil.getInstance(mContext);
                        if (FormDataUtil.tkLiveWjDialog.isShowing()) {
                            if (responseFormdata != null) {
                                // When the stored response's data.status is "1" or "3", the
                                // dialog's form status is set to "2" with "end" before it is
                                // dismissed; any other status just dismisses it.
                                if (responseFormdata.optJSONObject("data").optString("status").equals("1") ||
                                        responseFormdata.optJSONObject("data").optString("status").equals("3")) {
                                    FormDataUtil.getInstance(mContext);
                                    if (FormDataUtil.tkLiveWjDialog.isShowing()){
                                        FormDataUtil.getInstance(mContext);
                                        FormDataUtil.tkLiveWjDialog.modifyFormStatus("2", "end");
                                    }
                                }
                            }
                            FormDataUtil.getInstance(mContext);
                            FormDataUtil.tkLiveWjDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * The cast requires the panel to sit inside a RelativeLayout; the rules set here are removed
     * again by the first drag.
     */
    public void setDefaultLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = com.zalnotra.tools.ScreenScale.getScaleValueByWidth(40);
        setLayoutParams(layoutParams);
    }


    @Override
    protected void onLayout(final boolean changed, int l, int t, int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        final ViewGroup viewGroup = (ViewGroup) getParent();
        // A change in the parent's bounds triggers repositioning. Because the stored bounds start
        // at 0, the first layout inside a non-empty parent always triggers it as well.
        if(left != viewGroup.getLeft() || top != viewGroup.getTop() || right != viewGroup.getRight() || bottom != viewGroup.getBottom()) {
            // Posted so that the new layout params are applied after this layout pass ends, not
            // during it. Example: ratioW 0.5 and panel width 200 in a parent that grows from 1000
            // to 1200 wide give leftMargin (1200-200)*0.5 = 500.
            post(new Runnable() {
                @Override
                public void run() {     // 在run方法内部，再次获取RemarkView的LayoutParams
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    layoutParams.leftMargin=(int)((viewGroup.getRight()-viewGroup.getLeft()-width)*ratioW);
                    layoutParams.topMargin=(int)((viewGroup.getBottom()-viewGroup.getTop()-height)*ratioH);
                    setLayoutParams(layoutParams);  // 让控件在每次布局改变时，始终在预期位置
                }
            });
        }

        // 记录父布局的位置，用于判断父布局是否发生改变
        left = viewGroup.getLeft();
        // Recorded after the comparison so that the next pass compares against these bounds.
        top = viewGroup.getTop();
        right = viewGroup.getRight();
        bottom = viewGroup.getBottom();
    }
    private int tempRawX = 0;
    private int tempRawY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // parentView is set here, and setLayoutParams(int, int) reads it, so that method relies on
        // a touch having run first.
        parentView = (ViewGroup) getParent();
        int screenWidth = parentView.getWidth();
        int screenHeight = parentView.getHeight();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // Returning true for every action keeps the MOVE events coming after DOWN; any other
        // action is consumed without effect.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 手指按下
                tempRawX = (int) event.getRawX();//event.getRawX();是实时坐标，event.getX();是控件内坐标
                tempRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: // 手指移动
                // Raw screen coordinates are used because the panel itself moves, so view-local
                // coordinates would shift under the finger. The delta is measured from the
                // previous event, not from the DOWN point.
                int dx = rawX - tempRawX;
                int dy = rawY - tempRawY;
                int left = getLeft();
                int top = getTop();
                int newLeft = left + dx;
                int newTop = top + dy;
                tempRawX = rawX;
                tempRawY = rawY;

                // The edge clamps run in order, and the final clamps to 0 win. Example: parent
                // width 1000, panel width 200, margin 4 and newLeft 850 give 850+200 >= 996, so
                // newLeft becomes 796. If the panel is wider than the parent minus the margins,
                // the right clamp goes negative and the panel pins to 0.
                if (newLeft <= margin) {
                    newLeft = margin;
                }
                if (newTop <= margin) {
                    newTop = margin;
                }
                if (newLeft + getWidth() >= (screenWidth - margin)) {
                    newLeft = screenWidth - getWidth() - margin;
                }
                if (newTop + getHeight() >= (screenHeight - margin)) {
                    newTop = screenHeight - getHeight() - margin;
                }
                if (newLeft < 0) {
                    newLeft = 0;
                }
                if (newTop < 0) {
                    newTop = 0;
                }

                setLayoutParams(newLeft, newTop);
                break;
        }
        return true;
    }

    private void setLayoutParams(int newLeft, int newTop) {
        // Stores size and ratios so that onLayout can keep the same relative spot. Example:
        // newLeft 400 in a parent 1000 wide with a panel 200 wide gives ratioW 400/800 = 0.5.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        ratioW=(float) newLeft/(parentView.getRight()-parentView.getLeft()-width);
        ratioH=(float) newTop/(parentView.getBottom()-parentView.getTop()-height);
        layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // The anchor rules must be dropped, or bottom alignment and centring would override the
        // new margins.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(newLeft, newTop, 0, 0);
        setLayoutParams(layoutParams);
    }

}
