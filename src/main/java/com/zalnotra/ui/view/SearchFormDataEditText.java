/*
 * Shows an edit box whose right compound drawable switches between a search icon and a clear icon;
 * the clear icon appears only while the box is focused and holds text. Lifting a finger inside the
 * clear icon's area empties the text. Each text change reaches the TextChangeListener with the
 * current text, or "" when empty, and focus changes reach the OnFocusListener. addSpaceByCredit is
 * a separate helper that groups text in fours.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalnotra.R;

/**
 * 带清除按钮的编辑框
 * */
public class SearchFormDataEditText extends AppCompatEditText implements
        View.OnFocusChangeListener, TextWatcher {
    private Drawable mClearDrawable;
    private Drawable mSearchDrawable;

    private TextChangeListener listener;
    private String lastString;

    /**
     * Caret position worked out in onTextChanged and read back in afterTextChanged.
     */
    private int selectPosition;
    private boolean hasFoucs;

    private OnFocusListener onFocusListener;

    public void setOnFocusListener(OnFocusListener onFocusListener) {
        this.onFocusListener = onFocusListener;
    }

    public SearchFormDataEditText(Context context) {
        super(context);
        initView();
    }

    public SearchFormDataEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchFormDataEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // A right drawable set in XML becomes the clear icon, and the default icon is used only
        // when there is none.
        mClearDrawable = compoundDrawables[2];  // right
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.icon_clear);
        }
        mSearchDrawable = getResources().getDrawable(R.drawable.tk_format_icon_search);

        // Bounds are set here because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing without them.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        mSearchDrawable.setBounds(0, 0, mSearchDrawable.getIntrinsicWidth(),
                mSearchDrawable.getIntrinsicHeight());
        // The box starts with the search icon and reacts to its own focus and text changes.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon is updated only while focused, since losing focus already restores the search
        // icon.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }

        // A multi-character insert at position 0 with the caret still at 0, such as a whole-text
        // replacement, leaves selectPosition unchanged.
        if (start == 0 && count > 1 && getSelectionStart() == 0 ) {
            return;
        }
        String trim = getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(trim)) {
            return;
        }
        // A deletion puts the caret at the start of the removed range.
        if (before > 0 && count == 0) { // 删除操作
            selectPosition = start;
        } else {
            int tempSelectStart = start + count;
            // A caret landing on a multiple of 5 moves one further. Example: start 4 and count 1
            // give 5, so selectPosition becomes 6.
            if (tempSelectStart % 5 == 0) {
                selectPosition = tempSelectStart + 1;
            } else {
                selectPosition = tempSelectStart;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = getText().toString();
        // For empty text the listener gets "" and lastString keeps its old value.
        if (TextUtils.isEmpty(text)) {
            if (listener != null) {
                listener.textChange("");
            }
            return;
        }
        lastString = text;
        String autoFillText = text;
        if (!text.equals(autoFillText)) {
            setText(autoFillText);
            // The caret is clamped to the text length so that setSelection stays in range.
            if (selectPosition > autoFillText.length()) {
                setSelection(autoFillText.length());

            } else {
                setSelection(selectPosition);
            }

        }

        if (listener != null) {
            listener.textChange(autoFillText);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so that onTextChanged knows whether it may show the clear icon.
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
            if (onFocusListener != null) {
                onFocusListener.onFocus(true);
            }
        } else {
            setClearIconVisible(false);
            if (onFocusListener != null) {
                onFocusListener.onFocus(false);
            }
        }
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public interface TextChangeListener {
        void textChange(String content);
    }

    public interface OnFocusListener{
        void onFocus(boolean hasFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, and every event still reaches the superclass so that normal
        // editing is kept.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            //如果右边不是清除图标，不再处理
            if (drawable != mClearDrawable)
                return super.onTouchEvent(event);
            //计算清除按钮的区域
            //X坐标<控件宽度-控件右内边距
            //X坐标>控件宽度-(控件右内边距+图标的宽度)
            boolean isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight()) &&
                    (event.getX() < ((getWidth() - getPaddingRight())));
            // The hit area lies between width minus total right padding and width minus plain
            // right padding, which is the icon plus its drawable padding. Example: width 300,
            // paddingRight 10 and totalPaddingRight 50 accept x between 250 and 290. Clearing
            // fires the text watchers, so the listener receives "".
            if (isInnerWidth) {
                //清空数据
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 去掉空格后每4位插入一个空格进行格式化
     */
    public String addSpaceByCredit(String formatText) {
        // Null or blank input returns "", and existing spaces are stripped before regrouping.
        if (TextUtils.isEmpty(formatText)) {
            return "";
        }
        String number = formatText.replaceAll(" ", "");
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // A space follows every fourth character except the last. Example: "12345678 9" becomes
        // "1234 5678 9", and "12345678" becomes "1234 5678" with no trailing space.
        for (int i = 1; i <= number.length(); i++) {
            if (i % 4 == 0 && i != number.length()) {
                sb.append( number.charAt(i - 1) + " ");
            } else {
                sb.append(number.charAt(i - 1));
            }
        }
        return sb.toString();
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right drawable is replaced; the left, top and bottom drawables are passed
        // through unchanged.
        Drawable right = visible ? mClearDrawable : mSearchDrawable;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


}
