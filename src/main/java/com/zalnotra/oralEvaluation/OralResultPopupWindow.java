/*
 * Shows a result popup with five stars and a message chosen by a level, through one lazily created
 * shared object. setActicity and setLevel must come before showPopupWindow, which rebuilds the
 * layout and window on every call so the current level is drawn. The close button and dismiss both
 * hide the window, drop the view and window, and remove the answer tool from the minimized-tools
 * bar.
 */
package com.zalnotra.oralEvaluation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.toolcase.minimize.MinimizeToolsPopupWindow;
import com.zalnotra.toolcase.minimize.ToolsMinimizeType;
import com.zalnotra.utils.TKUserUtil;

import java.util.ArrayList;
import java.util.List;

public class OralResultPopupWindow implements View.OnClickListener {
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile OralResultPopupWindow instance = null;
    private View contentView;
    private PopupWindow popupWindow;
    private Activity mActivity;
    private boolean isSuccess;
    /**
     * Expected range is 1 to 5. Stars with index below the level turn yellow. Outside that range,
     * no message is set, so the layout's own text stays. All stars show gray for 0 or less and
     * yellow above 5.
     */
    private int level;

    private OralResultPopupWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static OralResultPopupWindow getInstance() {
        if (instance == null) {
            synchronized (OralResultPopupWindow.class) {
                if (instance == null) {
                    instance = new OralResultPopupWindow();
                }
            }
        }
        return instance;
    }

    public void setReSult(boolean result) {
        isSuccess = result;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    public void setActicity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Reads level at build time. A setLevel after showPopupWindow has no effect until the next
     * show.
     */
    public void initPopupWindow() {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.tk_layout_oral_result_pop, null);
        TextView resultTxt = contentView.findViewById(R.id.result_txt);
        // Indexed by level - 1, so level 1 picks the first string and level 5 the last.
        int[] stringId = new int[]{
                R.string.oral_1,
                R.string.oral_2,
                R.string.oral_3,
                R.string.oral_4,
                R.string.oral_5
        };
        List<ImageView> iv_list = new ArrayList<>();
        iv_list.add((ImageView) contentView.findViewById(R.id.tk_iv_result1));
        iv_list.add((ImageView) contentView.findViewById(R.id.tk_iv_result2));
        iv_list.add((ImageView) contentView.findViewById(R.id.tk_iv_result3));
        iv_list.add((ImageView) contentView.findViewById(R.id.tk_iv_result4));
        iv_list.add((ImageView) contentView.findViewById(R.id.tk_iv_result5));
        ImageView iv_result_close = contentView.findViewById(R.id.result_close);
        // For example, level 3 gives stars 1 to 3 yellow and stars 4 and 5 gray, with text from
        // the third string.
        for (int i = 0; i < iv_list.size(); i++) {
            if (i < level) {
                iv_list.get(i).setImageResource(R.drawable.tk_oral_star_yellow);
            } else {
                iv_list.get(i).setImageResource(R.drawable.tk_oral_star_gray);
            }
        }
        // The range check keeps level - 1 inside the five-entry array.
        if (level >= 1 && level <= 5) {
            resultTxt.setText(stringId[level - 1]);
        }
        // Closing from the button goes through dismiss, so it also removes the minimized answer
        // tool.
        iv_result_close.setOnClickListener((v) -> {
            dismiss();
        });
        // Measured with UNSPECIFIED, so the view has its natural size before the window is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (null == popupWindow) {
            popupWindow = new PopupWindow(mActivity);
        }
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void showPopupWindow(View view) {
        // Clearing the field makes initPopupWindow create a new window with the current layout.
        popupWindow = null;
        initPopupWindow();
        // Shows only if the anchor's activity is alive and has a window. Otherwise the window is
        // built but not shown.
        if (view.getRootView() != null
                && view.getContext() != null
                && view.getContext() instanceof Activity
                && !((Activity) view.getContext()).isFinishing()
                && !((Activity) view.getContext()).isDestroyed()
                && ((Activity) view.getContext()).getWindow() != null) {
            popupWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Runs the minimize removal even when nothing is showing. The field clearing means the next
     * show builds a new window.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        contentView = null;
        popupWindow = null;
        MinimizeToolsPopupWindow.getInstance().removeMinimizeTool(ToolsMinimizeType.answer);
    }

    @Override
    public void onClick(View view) {
        if (TKUserUtil.mySelf_isPlayback()) {
            return;
        }
    }
}
