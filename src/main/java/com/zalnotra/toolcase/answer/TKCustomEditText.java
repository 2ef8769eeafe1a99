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
     * The inflated layout is not attached to this FrameLayout, so its views are not drawn as
     * children of it.
     */
    public void setContentView() {
        view = LayoutInflater.from(context).inflate(R.layout.tk_custom_edittext_layout, null);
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
            // count is the number of characters added in this single edit, not the total length,
            // so only a single paste of more than 50 characters triggers this.
            if (count > 50) {
                TKToast.showToast(context, "字符长度定为50，超出后则不支持输");
                // This writes the truncated text into the counter view, not the input, and
                // afterTextChanged then overwrites it with the length.
                tk_tv_number.setText(s.subSequence(0, 50));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the counter shows the full length even above 50, e.g. "57/50".
        tk_tv_number.setText(s.length() + "/50");
    }
}
