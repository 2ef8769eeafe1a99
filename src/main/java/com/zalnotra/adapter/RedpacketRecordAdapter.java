/*
 * Fills one inflated row per RedpacketRecordBean, with name, amount and time text views looked up
 * once per row in Holder. The row layout comes from the caller, so it must contain
 * tk_redpacket_user, tk_redpacket_num and tk_redpacket_time. The list is stored as given, not
 * copied, so later changes to it show only after the caller notifies the adapter.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.entity.RedpacketRecordBean;

import java.util.ArrayList;

/** The red packet's openers: name, amount and time, one row each (layout: layoutRes). */
public class RedpacketRecordAdapter extends RecyclerView.Adapter<RedpacketRecordAdapter.Holder> {
    private final Context context;
    private final ArrayList<RedpacketRecordBean> records;
    private final int layoutRes;

    public RedpacketRecordAdapter(Context context, ArrayList<RedpacketRecordBean> records, int layoutRes) {
        this.context = context;
        this.records = records;
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's own size parameters are applied.
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RedpacketRecordBean record = records.get(position);
        holder.name.setText(record.getUserName());
        // packetNum is a String, so the CharSequence overload of setText is used; an int passed
        // here would instead be looked up as a string resource id.
        holder.num.setText(record.getPacketNum());
        holder.time.setText(record.getCreatTime());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, num, time;

        Holder(View item) {
            super(item);
            name = item.findViewById(R.id.tk_redpacket_user);
            num = item.findViewById(R.id.tk_redpacket_num);
            time = item.findViewById(R.id.tk_redpacket_time);
        }
    }
}
