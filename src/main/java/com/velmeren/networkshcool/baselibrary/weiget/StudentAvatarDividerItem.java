package com.velmeren.networkshcool.baselibrary.weiget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the avatars of a horizontal student strip: 12dp after every avatar but the last.
 */
public class StudentAvatarDividerItem extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION (-1) while a view is being removed, which still counts as before the last
        // item.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int space = Math.round(12 * view.getResources().getDisplayMetrics().density);
        // Space on the right only, in right-to-left layouts too. The item at count - 1 gets none.
        outRect.set(0, 0, position < count - 1 ? space : 0, 0);
    }
}
