/*
 * Adapter typed on RandomGroupingDetailsAdapter's holder that creates no holders and reports zero
 * items, so any list using it stays empty.
 */
package com.zalnotra.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ManualGroupingDetailsAdapter extends RecyclerView.Adapter<RandomGroupingDetailsAdapter.MyRecyclerHolder> {

    @Override
    public RandomGroupingDetailsAdapter.MyRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(RandomGroupingDetailsAdapter.MyRecyclerHolder myRecyclerHolder, int i) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
