/*
 * Shows form entries as rows in a RecyclerView for the associate panel, each with its title,
 * question count, selection shading and an associate button whose label follows the entry's
 * relation status. The list given to the constructor or to setList is read directly on every bind,
 * so the owner changes entries in place and calls setList to redraw. Row taps, preview taps and
 * associate taps go by position to one OnItemClickListener. When a search key is set, the first
 * match in each title is tinted.
 */
package com.zalnotra.tools.forms;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.tools.Tools;

import java.util.List;

public class FormDataAssociateAdapter extends RecyclerView.Adapter<FormDataAssociateAdapter.MyRecyclerHolder> {

    private Context mContent;
    private List<FormDataBean.DataDTO> list;
    private View view;
    public FormDataAssociateAdapter.OnItemClickListener mListener;
    private String searchKey;

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public FormDataAssociateAdapter(Context mContent, List<FormDataBean.DataDTO> list) {
        this.mContent = mContent;
        this.list = list;
    }

    /**
     * Replaces the backing list and redraws all rows. Callers also pass the same list again after
     * changing entries in place, such as their selection or relation status.
     */
    public void setList(List<FormDataBean.DataDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Tablets and phones get different row layouts, and both must contain every view id that
        // the holder looks up.
        if(Tools.isPad(mContent))
        {
            view = LayoutInflater.from(mContent).inflate(R.layout.tk_item_form_associate, parent,false);
        }else
        {
            view = LayoutInflater.from(mContent).inflate(R.layout.tk_item_form_associate_phone, parent,false);
        }
        return new MyRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerHolder holder, final int position) {

        holder.tv_desc.setText(list.get(position).getTitle());
        // tv_desc always gets the raw title, while tv_title gets the tinted version whenever a
        // search key is present.
        holder.tv_title.setText(TextUtils.isEmpty(searchKey) ? list.get(position).getTitle() : onSetKeyColor(list.get(position).getTitle()));
        holder.tv_number.setText(mContent.getString(R.string.tk_question_number,list.get(position).getquestion_num()));

        if (list.get(position).isSelected()){
            holder.llyt_content.setBackgroundResource(R.color.color_f8f9fa);
        }else{
            holder.llyt_content.setBackgroundResource(R.color.white);
        }

        // Status "0" shows the associate label on a strong background, and "1" shows the
        // already-associated label on a pale one.
        if(list.get(position).getrelation_status().equals("0"))
        {
            holder.tv_associate.setBackgroundResource(R.drawable.bg_3997f8_22);
            holder.tv_associate.setText(mContent.getString(R.string.tk_associate));
        }else if(list.get(position).getrelation_status().equals("1"))
        {
            holder.tv_associate.setBackgroundResource(R.drawable.bg_b2e0ff_22);
            holder.tv_associate.setText(mContent.getString(R.string.tk_also_associate));
        }

        // The listeners capture the position at bind time. Because setList makes every visible row
        // rebind, the captured index is refreshed after each change.
        holder.llyt_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onItemClick(position);
                }
            }
        });

        holder.tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onPreViewClick(position);
                }
            }
        });

        holder.tv_associate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    // The flag is true when the entry is not yet associated, so the receiver
                    // treats true as a request to associate and false as a request to remove the
                    // link.
                    mListener.onAssociateClick(position,list.get(position).getrelation_status().equals("0"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyRecyclerHolder extends RecyclerView.ViewHolder {
        TextView tv_desc,tv_title,tv_number,tv_associate,tv_preview;
        LinearLayout llyt_content;
        public MyRecyclerHolder(@NonNull View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_associate = itemView.findViewById(R.id.tv_associate);
            tv_preview = itemView.findViewById(R.id.tv_preview);
            llyt_content = itemView.findViewById(R.id.llyt_content);
        }
    }

    /**
     * Tints only the first occurrence of searchKey, found with indexOf. For the title "Math quiz"
     * and the key "quiz", indexOf gives 5, so the span covers 5 to 9. searchKey must be non-null
     * here; onBindViewHolder calls this only after TextUtils has ruled out null and empty.
     */
    public SpannableString onSetKeyColor(String realName) {

        if (!realName.contains(searchKey)) {
            return new SpannableString(realName);
        }

        SpannableString spannableString = new SpannableString(realName);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContent.getResources().getColor(R.color.color_0099ff));
        // EXCLUSIVE_INCLUSIVE means text inserted right after the match would also take the
        // colour, while text inserted before it would not.
        spannableString.setSpan(colorSpan, realName.indexOf(searchKey), realName.indexOf(searchKey) + searchKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;

    }

    public void setOnItemClickListener(FormDataAssociateAdapter.OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    /**
     * Callbacks for the three tap targets of a row, each given the adapter position of the entry.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onPreViewClick(int position);

        void onAssociateClick(int position, boolean isAssociate);
    }
}
