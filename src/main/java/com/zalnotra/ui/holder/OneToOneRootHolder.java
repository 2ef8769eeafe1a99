package com.zalnotra.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnotra.R;

/** The parts of the one-to-one room screen: the whole (tk_rel_parent), the board (rel_wb_container) and the page bar's place (tk_page_view). */
public class OneToOneRootHolder extends TKBaseRootHolder {
    public RelativeLayout tk_rel_parent, rel_wb_container;
    public View tk_page_view;

    public OneToOneRootHolder(Activity activity) {
        tk_rel_parent = activity.findViewById(R.id.tk_rel_parent);
        rel_wb_container = activity.findViewById(R.id.rel_wb_container);
        tk_page_view = activity.findViewById(R.id.tk_page_view);
    }
}
