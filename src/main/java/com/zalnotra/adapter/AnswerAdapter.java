package com.zalnotra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.classroomsdk.bean.AnswerBean;
import com.zalnotra.tools.ScreenScale;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer card's options (A, B, C...) as check boxes; each box's tag is its position. With
 * single select, checking one unchecks the others; while not checkable the boxes do not change.
 */
public class AnswerAdapter extends BaseAdapter {
    public interface CheckBoxCallBack {
        void checkedChangeCallBack(CompoundButton buttonView, boolean isChecked);
    }

    private final Context context;
    private List<AnswerBean> list = new ArrayList<>();
    private CheckBoxCallBack callBack;
    /**
     * Boxes start out checkable, with multiple select.
     */
    private boolean singleSelect, checkable = true;

    public AnswerAdapter(Context context) {
        this.context = context;
    }

    /** Shows data: the options are that list itself, so options added or removed here are in it too. */
    public void setData(List<AnswerBean> data) {
        // No copy is made. Changes the caller makes to data appear here after the next notify.
        list = data;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's list itself, and does not redraw.
        list.clear();
    }

    public List<AnswerBean> getList() {
        return list;
    }

    public void setCallBack(CheckBoxCallBack callBack) {
        this.callBack = callBack;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /** The height of one option. */
    public int getItemHeight() {
        return ScreenScale.getScaleValueByWidth(40);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        AnswerBean bean = list.get(position);
        // The old listener is detached first, so setChecked on a reused box cannot write into
        // another option or fire the callback.
        box.setOnCheckedChangeListener(null);
        box.setTag(position);
        box.setText(bean.getName());
        box.setChecked(bean.isChecked());
        // When not checkable, the boxes are disabled, so taps cannot change them.
        box.setEnabled(checkable);
        box.setMinHeight(getItemHeight());
        box.setOnCheckedChangeListener((button, checked) -> {
            bean.setChecked(checked);
            if (checked && singleSelect) {
                // The other options are unchecked in the data only. Their boxes are redrawn with
                // their listeners detached, so the callback fires only for the tapped box.
                for (AnswerBean other : list) if (other != bean) other.setChecked(false);
                notifyDataSetChanged();
            }
            // Fires on unchecking as well as checking.
            if (callBack != null) callBack.checkedChangeCallBack(button, checked);
        });
        return box;
    }
}
