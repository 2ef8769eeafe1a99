package com.zalnotra.toolcase.answer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnotra.R;
import com.zalnotra.tools.TKToast;

public class TKCustomEditText extends FrameLayout implements TextWatcher {

    private Context context;
    private View view;
    private EditText tk_edt_input_desc;
    private TextView tk_tv_number;

    public TKCustomEditText(@NonNull Context context) {
        super(context);
        this.context = context;
        setContentView();
    }

    public TKCustomEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setContentView();
    }

    public TKCustomEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setContentView();
    }

    /**
     * The inflated layout is attached to this FrameLayout, so its views are drawn as
     * children of it.
     */
    public void setContentView() {
        view = LayoutInflater.from(context).inflate(R.layout.tk_custom_edittext_layout, this, true);
        tk_edt_input_desc = view.findViewById(R.id.tk_edt_input_desc);
        tk_tv_number = view.findViewById(R.id.tk_tv_number);
        tk_edt_input_desc.addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            // The total length is checked, so both typing and pasting past 50 characters trigger this.
            if (s.length() > 50) {
                TKToast.showToast(context, "字符长度定为50，超出后则不支持输");
                // This writes the truncated text back into the input, with the cursor at its end.
                tk_edt_input_desc.setText(s.subSequence(0, 50));
                tk_edt_input_desc.setSelection(50);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit and shows the current length of the input, e.g. "12/50".
        tk_tv_number.setText(tk_edt_input_desc.length() + "/50");
    }
}
