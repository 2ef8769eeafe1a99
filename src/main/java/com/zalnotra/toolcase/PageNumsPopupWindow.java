/*
 * Shows a dropdown list of a document's page numbers. It hands the chosen number, with the same
 * bean, to the listener set by SetonNumListener, then closes itself. Each showPopPen call builds a
 * fresh list and popup.
 */
package com.zalnotra.toolcase;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.classroomsdk.bean.ShowPageBean;
import com.zalnotra.ui.view.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

/** The page bar's list of a document's pages; a tap goes to that page. */
public class PageNumsPopupWindow {
    public interface OnNumListener {
        void onNum(int num, ShowPageBean showPageBean);
    }

    private final Context context;
    private BasePopupWindow popup;
    private OnNumListener listener;

    public PageNumsPopupWindow(Context context) {
        this.context = context;
    }

    public void SetonNumListener(OnNumListener listener) {
        this.listener = listener;
    }

    /** Lists pages 1..page count of the shown document above the page number. */
    public void showPopPen(TextView nums, View arrow, int barHeight, ShowPageBean bean) {
        List<String> pages = new ArrayList<>();
        // Pages run from 1 to getPagenum(); a count of 0 or less gives an empty list.
        for (int i = 1; i <= bean.getFiledata().getPagenum(); i++) pages.add(String.valueOf(i));
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, pages));
        list.setOnItemClickListener((p, v, i, id) -> {
            // The list index is zero-based, so a tap on the third line reports page 3. With no
            // listener the tap only closes the popup.
            if (listener != null) listener.onNum(i + 1, bean);
            dismisspop();
        });
        popup = new BasePopupWindow(context);
        popup.setContentView(list);
        popup.setFocusable(true);
        // The negative y offset lifts the popup by barHeight from its place under the page number.
        popup.showAsDropDown(nums, 0, -barHeight);
    }

    public void dismisspop() {
        if (popup != null && popup.isShowing()) popup.dismiss();
    }
}
