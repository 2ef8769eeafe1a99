/*
 * Left-hand panel of form questions that inflates a tablet or phone layout into itself. It exposes
 * its SearchFormDataEditText and the rlyt_associate layout as public fields and shows entries
 * through FormDataLeftAdapter. The adapter is built over this view's own list, and
 * setQuestionDTOList refills that list instead of replacing it.
 */
package com.zalnotra.tools.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.view.SearchFormDataEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:问卷左侧题目视图
 */
public class FormDataLeftView extends LinearLayout {

    public View contentView;
    public RecyclerView rlyt_formdata_left;
    public SearchFormDataEditText rft_search_formdata;
    /**
     * Created once and shared with the adapter. Replacing the reference would detach it from the
     * adapter, so its contents are only cleared and refilled.
     */
    public List<FormDataBean.DataDTO> questionDTOList = new ArrayList<>();
    public FormDataLeftAdapter formDataLeftAdapter;
    public RelativeLayout rlyt_associate;
    private Context mContext;

    public FormDataLeftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initData();
    }

    public FormDataLeftView(Context context) {
        super(context);
        mContext = context;
        initView();
        initData();
    }

    public FormDataLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
    }

    /**
     * Copies the given entries into the shared list and redraws every row. The caller's list is
     * not kept, so later changes to it are not shown.
     */
    public void setQuestionDTOList(List<FormDataBean.DataDTO> questionDTOListDataDTO) {
        questionDTOList.clear();
        questionDTOList.addAll(questionDTOListDataDTO);
        formDataLeftAdapter.notifyDataSetChanged();
    }

    /**
     * initData depends on rlyt_formdata_left being found here, which is why the constructors call
     * this first.
     */
    private void initView() {
        if (Tools.isPad(mContext)) {
            contentView = View.inflate(getContext(), R.layout.dialog_format_left_layout, this);
        } else {
            contentView = View.inflate(getContext(), R.layout.dialog_format_left_layout_phone, this);
        }

        rlyt_formdata_left = contentView.findViewById(R.id.rlyt_formdata_left);
        rft_search_formdata = contentView.findViewById(R.id.rft_search_formdata);
        rlyt_associate = contentView.findViewById(R.id.rlyt_associate);
    }

    public void initData() {
        formDataLeftAdapter = new FormDataLeftAdapter(mContext, questionDTOList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlyt_formdata_left.setLayoutManager(mLayoutManager);
        rlyt_formdata_left.setAdapter(formDataLeftAdapter);
    }
}
