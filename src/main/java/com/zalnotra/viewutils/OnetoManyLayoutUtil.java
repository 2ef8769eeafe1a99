package com.zalnotra.viewutils;

import android.view.View;
import android.view.ViewGroup;

import com.zalnotra.ui.holder.OneToManyRootHolder;

/** Lays out the one-to-many room's parts. */
public class OnetoManyLayoutUtil {
    /** Those who only watch: the board goes, the side area (chat) takes width x height. */
    public static void hideView(OneToManyRootHolder holder, int width, int height) {
        holder.rel_wb_container.setVisibility(View.GONE);
        ViewGroup.LayoutParams p = holder.rel_control_layout.getLayoutParams();
        p.width = width;
        p.height = height;
        holder.rel_control_layout.setLayoutParams(p);
    }

    /** Back to the board beside the side area. */
    public static void showView(OneToManyRootHolder holder) {
        holder.rel_wb_container.setVisibility(View.VISIBLE);
    }
}
