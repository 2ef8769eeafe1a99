/*
 * Lists form entries as single title rows in a RecyclerView, using a tablet or phone layout, and
 * passes row taps by position to one listener. Selection is read from each entry's flag on bind:
 * the selected row is drawn white with blue text, and the others are transparent with grey text.
 * The list reference given to the constructor is kept, so the owner changes it in place and
 * notifies the adapter.
 */
package com.zalnotra.tools.forms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.tools.Tools;

import java.util.List;

public class FormDataLeftAdapter extends RecyclerView.Adapter<FormDataLeftAdapter.MyRecyclerHolder> {

    private Context mContent;
    private List<FormDataBean.DataDTO> list;
    private View view;
    public FormDataLeftAdapter.OnItemClickListener mListener;

    public FormDataLeftAdapter(Context mContent, List<FormDataBean.DataDTO> list) {
        this.mContent = mContent;
        this.list = list;
    }

    @NonNull
    @Override
    public MyRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(Tools.isPad(mContent))
        {
            view = LayoutInflater.from(mContent).inflate(R.layout.tk_item_form_left, parent,false);
        }else
        {
            view = LayoutInflater.from(mContent).inflate(R.layout.tk_item_form_left_phone, parent,false);
        }
        return new MyRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerHolder holder, final int position) {

        holder.tv_desc.setText(list.get(position).getTitle());

        // Both branches set the background and the text colour, so a recycled row never keeps the
        // look of the entry it showed before.
        if (list.get(position).isSelected()){
            holder.tv_desc.setBackgroundResource(R.color.white);
            holder.tv_desc.setTextColor(mContent.getColor(R.color.tk_color_3997F8));
        }else{
            holder.tv_desc.setBackgroundResource(R.color.transparent);
            holder.tv_desc.setTextColor(mContent.getColor(R.color.color_666666));
        }

        // The listener gets the position captured at bind time. If no listener is set, taps are
        // ignored.
        holder.tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyRecyclerHolder extends RecyclerView.ViewHolder {
        TextView tv_desc;
        public MyRecyclerHolder(@NonNull View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }

    public void setOnItemClickListener(FormDataLeftAdapter.OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
