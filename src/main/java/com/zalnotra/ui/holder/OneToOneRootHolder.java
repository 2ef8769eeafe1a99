package com.zalnotra.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.R;

/**
 * The parts of the one-to-one room screen: the whole (tk_rel_parent), the board (rel_wb_container),
 * the page bar's place (tk_page_view), the area over the board and the video strip that holds the
 * two video tiles (lin_menu), and the placeholders a moved tile leaves in the strip.
 */
public class OneToOneRootHolder extends TKBaseRootHolder {
    public RelativeLayout tk_rel_parent, rel_wb_container, lin_menu;
    public View tk_page_view;
    public TextView tk_teacher_placeholder, tk_student_placeholder;

    /**
     * Looks up every part once. Call it after the activity's content view is set; a layout without
     * one of these ids leaves that field null.
     */
    public OneToOneRootHolder(Activity activity) {
        tk_rel_parent = activity.findViewById(R.id.tk_rel_parent);
        rel_wb_container = activity.findViewById(R.id.rel_wb_container);
        tk_page_view = activity.findViewById(R.id.tk_page_view);
        lin_menu = activity.findViewById(R.id.lin_menu);
        tk_teacher_placeholder = activity.findViewById(R.id.tk_teacher_placeholder);
        tk_student_placeholder = activity.findViewById(R.id.tk_student_placeholder);
    }
}
