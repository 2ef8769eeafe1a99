/*
 * Shows a remark dialog that the user cannot cancel by back press or outside touch. Its scrollable
 * body text is the only text callers can set; the title and button labels come from its layout.
 * The constructor inflates the layout immediately, so every setter works before show(). show()
 * centres the window on a tablet and widens it by 250 pixels; on a phone it pins the window to the
 * bottom at the given width with the AnimBottom animation. Background styling follows the same
 * tablet check, using a shared helper on a tablet and the local top-rounded rectangle otherwise.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;

public class RemarkDialog extends Dialog {
    private View mDialogView;
    /**
     * Base window width in pixels from the caller; show() adds 250 to it on a tablet.
     */
    private int dialog_width = 0;

    private TextView tv_title,tv_content,tv_no,tv_yes;
    private ImageView iv_close;
    private ConstraintLayout cl_dialog;
    private Context mContext;
    public RemarkDialog(@NonNull Context context, int dialog_width) {
        super(context, R.style.dialog_style);
        mContext = context;
        // Back press and outside touches are ignored, so only code such as a listener calling
        // dismissDialog closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.dialog_width = dialog_width;
        // Inflating here rather than in onCreate lets the setters run right after construction,
        // before show().
        initUIView(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     *
     * 设置弹窗位置与宽度，平板上加宽 250
     */
    @Override
    public void show() {
        // The base show() runs first, then the window attributes below are adjusted and applied by
        // setAttributes.
        super.show();
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        if (ScreenTools.getInstance().isPad(mContext)) {
            windowParams.gravity = Gravity.CENTER;
            // On a tablet the width is the caller's value plus 250 px, so dialog_width 600 gives
            // an 850 px window.
            windowParams.width = dialog_width+250;
        } else {
            windowParams.gravity = Gravity.BOTTOM;
            getWindow().setWindowAnimations(R.style.AnimBottom);
            // On a phone the caller's width is used unchanged.
            windowParams.width = dialog_width;
        }

        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        View decorView = getWindow().getDecorView();
        // Clearing decor padding keeps theme padding from eating into the chosen width.
        decorView.setPadding(0, 0, 0, 0);
        getWindow().setAttributes(windowParams);
    }

    private void initUIView(Context context){
        mDialogView = View.inflate(context, R.layout.dailog_remark, null);
        setContentView(mDialogView);

        tv_title = mDialogView.findViewById(R.id.tv_title);
        tv_content = mDialogView.findViewById(R.id.tv_content);
        //--实现textView的滚动
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Title and buttons are looked up but never given text here, so they keep the layout's
        // strings.
        tv_no = mDialogView.findViewById(R.id.tv_no);
        tv_yes = mDialogView.findViewById(R.id.tv_yes);
        iv_close = mDialogView.findViewById(R.id.iv_close);
        cl_dialog = mDialogView.findViewById(R.id.cl_dialog);

    }

    /**
     * Only the body changes; long text scrolls inside tv_content because of the movement method
     * set above.
     */
    public void setTextInformation(String content){
        tv_content.setText(content);
    }

    public void confirmButton(View.OnClickListener onClickListener){
        tv_yes.setOnClickListener(onClickListener);
    }

    public void notSure(View.OnClickListener onClickListener){
        tv_no.setOnClickListener(onClickListener);
    }

    public void closeWindow(View.OnClickListener onClickListener){
        iv_close.setOnClickListener(onClickListener);
    }

    /**
     * On a phone the local method rounds just the top corners, suiting the bottom-pinned window;
     * on a tablet the shared helper styles the centred one.
     */
    public void setDialogBG(float circ, int strokeBum, String colorStr, String colorBG){
        if (ScreenTools.getInstance().isPad(mContext)) {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext,cl_dialog,circ,strokeBum,colorStr,colorBG);
        } else {
            setDynamicShapeRECTANGLE(mContext,cl_dialog,circ,strokeBum,colorStr,colorBG);
        }
    }

    /**
     * Button backgrounds always go through the shared helper, on every device.
     */
    public void setCancelBtnBG(float circ, int strokeBum, String colorStr, String colorBG){
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext,tv_no,circ,strokeBum,colorStr,colorBG);
    }

    public void setConfirmBtnBG(float circ, int strokeBum, String colorStr, String colorBG){
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext,tv_yes,circ,strokeBum,colorStr,colorBG);
    }

    /**
     * Calling this when the dialog is not showing does nothing.
     */
    public void dismissDialog(){
        if(isShowing()){
            dismiss();
        }
    }

    /**
     * For example, strachRadius 12, lineBun 2, lineColor "#CCCCCC" and BGColor "#FFFFFF" give a
     * white rectangle with 12 px top corners, square bottom corners and a 2 px grey border. A
     * blank colour string skips that step, while an unparseable one makes Color.parseColor throw
     * IllegalArgumentException.
     */
    public void setDynamicShapeRECTANGLE(Context context, View view, float strachRadius, int lineBun, String lineColor, String BGColor){
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // 仅上方两个角为圆角，-1 表明该值未指定
        if(!StringUtils.isBlank(strachRadius) && strachRadius != -1)
            shape.setCornerRadii(new float[]{strachRadius,strachRadius,strachRadius,strachRadius,0,0,0,0});
        if(!StringUtils.isBlank(lineBun) && lineBun != -1 && !StringUtils.isBlank(lineColor))
            shape.setStroke(lineBun,Color.parseColor(lineColor)); // 宽度px，颜色
        if(!StringUtils.isBlank(BGColor))
            shape.setColor(Color.parseColor(BGColor)); // 实心填充
        view.setBackground(shape);
    }
}
