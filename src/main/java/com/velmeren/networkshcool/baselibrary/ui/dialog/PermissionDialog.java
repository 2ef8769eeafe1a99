/*
 * Builds a permission prompt that the user cannot cancel by back press or outside touch, from a
 * fixed layout with a title, body text, two buttons and a close icon that callers fill and wire
 * after construction. The constructor inflates the layout at once, so every setter works before
 * show(). show() then sizes and places the window: centred on a tablet, and on a phone pinned to
 * the bottom with the AnimBottom window animation. Background setters use the same tablet check to
 * choose between a shared shape helper and this class's own top-rounded rectangle.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

public class PermissionDialog extends Dialog {
    private View mDialogView;
    /**
     * Window width in pixels, supplied by the caller and applied in show(); the dialog never
     * measures the screen itself.
     */
    private int dialog_width = 0;

    private TextView tv_title,tv_content,tv_no,tv_yes;
    private ImageView iv_close;
    private ConstraintLayout cl_dialog;
    private Context mContext;
    public PermissionDialog(@NonNull Context context, int dialog_width) {
        super(context, R.style.dialog_style);
        mContext = context;
        // Back press and outside touches are ignored, so the dialog stays open until code calls
        // dismissDialog or dismiss, such as a listener set through confirmButton, notSure or
        // closeWindow.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.dialog_width = dialog_width;
        // Views are looked up here and not in onCreate, so setTextInformation, the listener
        // setters and the background setters can be called right after construction.
        initUIView(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     *
     * 设置弹窗位置与宽度
     */
    @Override
    public void show() {
        // The base show() runs first; the gravity, width and height below are then written into
        // the window's attributes and pushed together by setAttributes at the end.
        super.show();
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        if (ScreenTools.getInstance().isPad(mContext)) {
            windowParams.gravity = Gravity.CENTER;
        } else {
            windowParams.gravity = Gravity.BOTTOM;
            getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        // Width is the caller's pixel value on both device kinds, and height wraps the layout's
        // content.
        windowParams.width = dialog_width;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        View decorView = getWindow().getDecorView();
        // Zeroing the decor view's padding stops theme padding from shrinking the content inside
        // dialog_width.
        decorView.setPadding(0, 0, 0, 0);
        getWindow().setAttributes(windowParams);
    }

    private void initUIView(Context context){
        mDialogView = View.inflate(context, R.layout.ucrop_dailog_permission, null);
        setContentView(mDialogView);

        tv_title = mDialogView.findViewById(R.id.tv_title);
        tv_content = mDialogView.findViewById(R.id.tv_content);
        tv_no = mDialogView.findViewById(R.id.tv_no);
        tv_yes = mDialogView.findViewById(R.id.tv_yes);
        iv_close = mDialogView.findViewById(R.id.iv_close);
        cl_dialog = mDialogView.findViewById(R.id.cl_dialog);

    }

    /**
     * Each call replaces all four texts; until it is called, the layout's own strings show.
     */
    public void setTextInformation(String title, String content, String no, String yes){
        tv_title.setText(title);
        tv_content.setText(content);
        tv_no.setText(no);
        tv_yes.setText(yes);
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
     * On a phone the local method rounds only the top corners, matching a dialog pinned to the
     * bottom edge; on a tablet the centred dialog goes through the shared helper.
     */
    public void setDialogBG(float circ, int strokeBum, String colorStr, String colorBG){
        if (ScreenTools.getInstance().isPad(mContext)) {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext,cl_dialog,circ,strokeBum,colorStr,colorBG);
        } else {
            setDynamicShapeRECTANGLE(mContext,cl_dialog,circ,strokeBum,colorStr,colorBG);
        }
    }

    /**
     * Buttons always use the shared helper, whatever the device.
     */
    public void setCancelBtnBG(float circ, int strokeBum, String colorStr, String colorBG){
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext,tv_no,circ,strokeBum,colorStr,colorBG);
    }

    public void setConfirmBtnBG(float circ, int strokeBum, String colorStr, String colorBG){
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext,tv_yes,circ,strokeBum,colorStr,colorBG);
    }

    /**
     * The isShowing guard makes a second call, or a call before show(), do nothing.
     */
    public void dismissDialog(){
        if(isShowing()){
            dismiss();
        }
    }

    /**
     * Each part is optional. For example, strachRadius 16, lineBun -1 and BGColor "#FFFFFF" give a
     * white fill with 16 px top-left and top-right corners, square bottom corners and no border.
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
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
