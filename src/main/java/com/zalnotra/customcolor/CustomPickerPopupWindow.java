/*
 * Singleton popup colour picker in which a hue strip and a saturation/value plate edit one HSV
 * triple, while the alpha of the starting colour stays fixed. setPopVisibility stores the anchor,
 * listener and default colour, then inflates a fresh layout, seeds the HSV state and wires the
 * touch handlers before showing the window beside the anchor. Each touch updates the HSV array,
 * moves the matching cursor and refreshes the swatch and the RGB/hex labels. The add button
 * reports the composed colour to the listener and dismisses. Dismissing drops both the window and
 * the singleton, so the next getInstance builds a new object.
 */
package com.zalnotra.customcolor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.utils.ColorConversionUtil;

public class CustomPickerPopupWindow {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile CustomPickerPopupWindow instance;
    private View mRootView;
    private PopupWindow popupWindow;
    /**
     * Hue in degrees at index 0, and saturation and value from 0 to 1 at indices 1 and 2, the
     * layout Color.colorToHSV and HSVToColor use.
     */
    private final float[] mCurrentHSV = new float[3];
    /**
     * Taken once from the default colour and put back by getColor; the picker never changes it.
     */
    private int mAlpha;
    private OnColorPickerListener mListener;
    private ImageView mViewHue;
    private ColorPlateView mViewPlate;
    private ImageView mHueCursor;
    private ImageView mPalteCursor;
    private int mDefauleColor;
    private View contentView;
    private Context mActivity;
    private boolean mShowLeft;
    private ViewGroup mViewContainer;
    private TextView customColorValues16;
    private TextView customColorValuesR;
    private TextView customColorValuesG;
    private TextView customColorValuesB;
    private TextView addCustomColor;
    private View customCurrentColor;
    /**
     * Set by the hue touch handler when the touch x exceeds 225 px; it makes moveHueCursor add
     * 20dp instead of 25dp.
     */
    private boolean farRight = false;

    public static CustomPickerPopupWindow getInstance() {
        if (instance == null) {
            synchronized (CustomPickerPopupWindow.class) {
                if (instance == null) {
                    instance = new CustomPickerPopupWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Throws if an instance already exists, backing up the private-constructor singleton.
     */
    private CustomPickerPopupWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 设置画笔选取器的展示隐藏状态
     */
    public void setPopVisibility(Context activity, View rootView, boolean visibility, int defColor, OnColorPickerListener listener, boolean showLeft) {
        this.mRootView = rootView;
        mActivity = activity;
        this.mShowLeft = showLeft;
        this.mListener = listener;
        mDefauleColor = defColor;
        // Showing always re-inflates the content view and rebinds every view field, so no view
        // state carries over from an earlier show.
        if (visibility) {
            initPopupWindow();
            showPopupWindow(mRootView);
            popupWindow.setTouchable(true);
        } else {
            // Hiding tears down the window and resets the singleton, so the next show should go
            // through getInstance again.
            dismiss();
            if (popupWindow != null) {
                popupWindow.setTouchable(false);
            }
        }
        if (popupWindow != null) {
            popupWindow.update();
        }
    }

    /**
     * 展示PopupWindow
     */
    private void showPopupWindow(View rootView) {
        // The horizontal offset is the content width plus a 20 px gap, negated to place the popup
        // left of the anchor, and the vertical offset raises it by half its height. E.g. 400x300
        // content shown on the right gives xOffset 420 and yOffset -150.
        int xOffset = mShowLeft ? -popupWindow.getContentView().getMeasuredWidth() - 20 : popupWindow.getContentView().getMeasuredWidth() + 20;
        int yOffset = -popupWindow.getContentView().getMeasuredHeight() / 2;
        if (null != mActivity) {
            if (mShowLeft) {
                popupWindow.showAsDropDown(rootView, xOffset, yOffset, Gravity.START);
            } else {
                popupWindow.showAsDropDown(rootView, xOffset, yOffset, Gravity.END);
            }
        }
    }

    /**
     * 初始化选取器控件
     */
    private void initPopupWindow() {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.color_picker_dialog, null);
        // measure(0, 0) passes unspecified specs, so the popup gets its natural content size,
        // which sets both the window size and the offsets in showPopupWindow.
        contentView.measure(0, 0);
        // An existing window is reused with the new content view and keeps the size it was created
        // with.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
        popupWindow.setContentView(contentView);
        // A non-null background, together with the outside-touchable flag, lets taps outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        initData();
    }

    /**
     * 选取器初始化数据
     */
    private void initData() {
        // The HSV state must be seeded from the default colour before the plate's hue and the
        // labels are set from it.
        Color.colorToHSV(mDefauleColor, mCurrentHSV);
        mAlpha = Color.alpha(mDefauleColor);
        mViewHue = contentView.findViewById(R.id.img_hue);
        mViewPlate = contentView.findViewById(R.id.color_plate);
        mHueCursor = contentView.findViewById(R.id.hue_cursor);
        mPalteCursor = contentView.findViewById(R.id.plate_cursor);
        mViewContainer = contentView.findViewById(R.id.container);
        addCustomColor = contentView.findViewById(R.id.add_custom_color);
        customCurrentColor = contentView.findViewById(R.id.custom_current_color);
        customColorValues16 = contentView.findViewById(R.id.custom_color_values_16);
        customColorValuesR = contentView.findViewById(R.id.custom_color_values_r);
        customColorValuesG = contentView.findViewById(R.id.custom_color_values_g);
        customColorValuesB = contentView.findViewById(R.id.custom_color_values_b);
        mViewPlate.setHue(getColorHue());
        setTextData(mDefauleColor);
        initOnTouchListener();
        // The cursor positions depend on measured view sizes, so they are placed after the first
        // layout pass rather than here.
        initGlobalLayoutListener(contentView);
    }

    private void setTextData(int color) {
        // The cast requires the swatch's background to be a GradientDrawable, which is recoloured
        // in place.
        GradientDrawable myGrad = (GradientDrawable) customCurrentColor.getBackground();
        myGrad.setColor(color);
        customCurrentColor.setBackgroundDrawable(myGrad);
        int[] rgb = ColorConversionUtil.colorToRGBA(color);
        // The labels change only when the conversion yields exactly three components; otherwise
        // they keep their old text.
        if (null != rgb && rgb.length == 3) {
            customColorValuesR.setText(rgb[0] + "");
            customColorValuesG.setText(rgb[1] + "");
            customColorValuesB.setText(rgb[2] + "");
            customColorValues16.setText(ColorConversionUtil.rgbToHex(rgb[0], rgb[1], rgb[2]));
        }
    }

    /**
     * 获取颜色色调
     */
    private float getColorHue() {
        return mCurrentHSV[0];
    }

    /**
     * 初始化Touch事件监听
     */
    private void initOnTouchListener() {
        mViewHue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        || motionEvent.getAction() == MotionEvent.ACTION_MOVE
                        || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // x is clamped to [0, width); the 0.001 keeps the right edge just short of the
                    // full width, so the hue there stays slightly above 0.
                    float x = motionEvent.getX();
                    if (x < 0f) {
                        x = 0f;
                    }
                    if (x > mViewHue.getMeasuredWidth()) {
                        x = mViewHue.getMeasuredWidth() - 0.001f;
                    }
                    // Hue falls from left to right: on a 300 px strip, x = 0 gives 360 (folded to
                    // 0 below), x = 75 gives 270 and x = 150 gives 180.
                    float hue = 360f - 360f / mViewHue.getMeasuredWidth() * x;
                    if (x > 225f) {
                        farRight = true;
                    } else {
                        farRight = false;
                    }
                    if (hue == 360f) {
                        hue = 0f;
                    }
                    // The plate is redrawn for the new hue while saturation and value keep their
                    // values.
                    setColorHue(hue);
                    mViewPlate.setHue(hue);
                    moveHueCursor();
                    setTextData(getColor());
                    return true;
                }
                return false;
            }
        });
        mViewPlate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        || motionEvent.getAction() == MotionEvent.ACTION_MOVE
                        || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Both axes are clamped against the plate's width, so the plate is treated as
                    // square.
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    if (x < 0f) {
                        x = 0f;
                    }
                    if (x > mViewPlate.getMeasuredWidth()) {
                        x = mViewPlate.getMeasuredWidth();
                    }
                    if (y < 0f) {
                        y = 0f;
                    }
                    if (y > mViewPlate.getMeasuredWidth()) {
                        y = mViewPlate.getMeasuredWidth();
                    }
                    // Saturation rises from left to right and value falls from top to bottom: on a
                    // 200 px plate, a touch at (50, 40) gives saturation 0.25 and value 0.8.
                    setColorSat(1f / mViewPlate.getMeasuredWidth() * x);
                    setColorVal(1f - 1f / mViewPlate.getMeasuredWidth() * y);
                    movePlateCursor();
                    setTextData(getColor());
                    return true;
                }
                return false;
            }
        });

        // The listener receives the colour before dismiss clears the window and the singleton.
        addCustomColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onColorChange(CustomPickerPopupWindow.this, getColor());
                }
                dismiss();
            }
        });
    }

    /**
     * 设置颜色色调
     *
     * @param hue 颜色的色调
     */
    private void setColorHue(float hue) {
        mCurrentHSV[0] = hue;
    }

    /**
     * 设置颜色饱和度
     * Saturation
     *
     * @param sat 颜色的饱和度
     */
    private void setColorSat(float sat) {
        mCurrentHSV[1] = sat;
    }

    /**
     * 设置颜色明度
     * Luminance
     *
     * @param val 颜色明度
     */
    private void setColorVal(float val) {
        mCurrentHSV[2] = val;
    }

    /**
     * 获取颜色
     *
     * @return 颜色
     */
    private int getColor() {
        // Swaps the alpha byte of the HSV colour for mAlpha, e.g. mAlpha 0x80 with pure red
        // 0xFFFF0000 gives 0x80FF0000.
        return (Color.HSVToColor(mCurrentHSV) & 0x00ffffff) | (mAlpha << 24);
    }

    /**
     * 初始化全局监听
     */
    private void initGlobalLayoutListener(final View content) {
        // Runs once after layout, when the measured widths are known, then unregisters itself so
        // later layouts do not move the cursors again.
        content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        moveHueCursor();
                        movePlateCursor();
                        content.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * 移动HueCursor->移动画笔
     */
    private void moveHueCursor() {
        // Reverses the hue touch mapping: hue 180 on a 300 px strip gives x 150. Hue 0 gives the
        // full width, which is folded to 0 so it matches the left edge.
        float x = mViewHue.getMeasuredWidth() - getColorHue()
                * mViewHue.getMeasuredWidth() / 360f;
        if (x == mViewHue.getMeasuredWidth()) {
            x = 0;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHueCursor.getLayoutParams();
        // The cursor is centred on x, shifted left by the container's padding and right by a fixed
        // 20dp or 25dp chosen by farRight.
        if (farRight) {
            layoutParams.leftMargin = (int) (x
                    - Math.floor(mHueCursor.getMeasuredWidth() / 2) - mViewContainer.getPaddingLeft() + KeyBoardUtil.dp2px(mActivity, 20));
        } else {
            layoutParams.leftMargin = (int) (x
                    - Math.floor(mHueCursor.getMeasuredWidth() / 2) - mViewContainer.getPaddingLeft() + KeyBoardUtil.dp2px(mActivity, 25));
        }
        mHueCursor.setLayoutParams(layoutParams);
    }

    /**
     * 移动PlateCursor
     */
    private void movePlateCursor() {
        // Reverses the plate touch mapping: saturation 0.25 and value 0.8 on a 200 px plate give
        // (50, 40), offset by the plate's position inside the padded container.
        float x = getColorSat() * mViewPlate.getMeasuredWidth();
        float y = (1f - getColorVal()) * mViewPlate.getMeasuredWidth();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPalteCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (mViewPlate.getLeft() + x - Math.floor(mPalteCursor.getMeasuredWidth() / 2) - mViewContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (mViewPlate.getTop() + y - Math.floor(mPalteCursor.getMeasuredWidth() / 2) - mViewContainer.getPaddingTop());
        layoutParams.rightMargin = (int) (mViewPlate.getRight() + y - Math.floor(mPalteCursor.getMeasuredWidth() / 2) - mViewContainer.getPaddingRight());
        layoutParams.bottomMargin = (int) (mViewPlate.getTop() + y - Math.floor(mPalteCursor.getMeasuredWidth() / 2) - mViewContainer.getPaddingBottom());
        mPalteCursor.setLayoutParams(layoutParams);
    }

    /**
     * 获取画笔饱和度（颜色饱和度）
     *
     * @return float 饱合度
     */
    private float getColorSat() {
        return mCurrentHSV[1];
    }

    /**
     * 获取画笔明度
     */
    private float getColorVal() {
        return mCurrentHSV[2];
    }

    /**
     * 消失popupWindow
     */
    public void dismiss() {
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Nulling the window makes initPopupWindow create a new one next time, and
            // resetInstance makes getInstance return a new picker.
            popupWindow = null;
        }
        resetInstance();
    }

    public void resetInstance() {
        instance = null;
    }
}
