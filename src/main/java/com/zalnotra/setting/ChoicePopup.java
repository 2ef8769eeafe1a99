/*
 * Shows text lines in a dropdown popup under an anchor view and reports the index of the line
 * tapped. setViewAndActivity must be called before show, which builds the list and the popup from
 * that activity and anchor.
 */
package com.zalnotra.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalnotra.ui.view.BasePopupWindow;

import java.util.List;

/** A popup under the settings button listing lines; a tap on a line calls back with its index. */
public class ChoicePopup {
    public interface OnChoice {
        void chosen(int index);
    }

    protected View anchor;
    protected Activity activity;
    protected BasePopupWindow popup;

    public void setViewAndActivity(View anchor, Activity activity) {
        this.anchor = anchor;
        this.activity = activity;
    }

    /**
     * Each call makes a new popup and replaces the field, so isShowing tells only about the latest
     * one.
     */
    protected void show(List<String> lines, OnChoice onChoice) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, lines));
        popup = new BasePopupWindow(activity);
        popup.setContentView(list);
        popup.setFocusable(true);
        // With a null onChoice the lines are for reading only: a tap neither calls back nor closes
        // the popup.
        if (onChoice != null) list.setOnItemClickListener((p, v, i, id) -> {
            onChoice.chosen(i);
            popup.dismiss();
        });
        popup.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }
}
