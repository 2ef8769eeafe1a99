package com.zalnotra.viewutils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalnotra.ui.holder.OneToManyRootHolder;
import com.zalnotra.ui.holder.VideoItemToMany;

/** Lays out the one-to-many room's parts. */
public class OnetoManyLayoutUtil {
    /** Those who only watch: the board goes, the side area (chat) takes width x height. */
    public static void hideView(OneToManyRootHolder holder, int width, int height) {
        // The board is hidden first, so the side area can take the width given here.
        holder.rel_wb_container.setVisibility(View.GONE);
        // The params must be set back on the view, or it is not laid out again at the new size.
        ViewGroup.LayoutParams p = holder.rel_control_layout.getLayoutParams();
        p.width = width;
        p.height = height;
        holder.rel_control_layout.setLayoutParams(p);
    }

    /** Back to the board beside the side area. */
    public static void showView(OneToManyRootHolder holder) {
        // This only shows the board; the side area keeps the size hideView gave it.
        holder.rel_wb_container.setVisibility(View.VISIBLE);
    }

    /** Sizes a user's video tile to width x height. */
    public static void videoLayout(VideoItemToMany item, int width, int height) {
        ViewGroup.LayoutParams p = item.parent.getLayoutParams();
        p.width = width;
        p.height = height;
        item.parent.setLayoutParams(p);
    }

    /** Drops every alignment rule, so the view is placed by its margins alone. */
    public static void removeRules(RelativeLayout.LayoutParams params) {
        // The array has one slot per verb, so every verb index up to its length is cleared.
        int[] rules = params.getRules();
        for (int verb = 0; verb < rules.length; verb++) params.removeRule(verb);
    }
}
