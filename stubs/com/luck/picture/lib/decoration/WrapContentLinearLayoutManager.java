// Stand-in for PictureSelector 2.x (not served by a registry): a vertical LinearLayoutManager that survives a list
// changed under it without a matching notify call: the layout pass that would throw an IndexOutOfBoundsException
// is dropped, and the next pass lays out the new data.
package com.luck.picture.lib.decoration;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("WrapContentLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
