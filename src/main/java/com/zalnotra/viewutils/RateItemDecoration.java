package com.zalnotra.viewutils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A gap under each speed of the speed popup but the last. */
public class RateItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The gap is 2 raw pixels, not dp. There is no gap under the last item, or while the list
        // has no adapter.
        if (parent.getAdapter() != null && position < parent.getAdapter().getItemCount() - 1) outRect.bottom = 2;
    }
}
