/*
 * Shows the attachment files of one remark as tiles. Tapping a file's name opens its preview, and
 * a delete icon appears only in edit mode. A delete runs the item listener, drops the file from
 * this adapter's list, refreshes, and then reports onContentChange to whichever parent callbacks
 * are set. addItem appends a file and reports the change the same way. There are two parent slots
 * because the list is embedded both in RemarkListAdapter and in RemarkCommitListAdapter; either or
 * both may be null.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.RemarkFileEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;

import java.util.List;

public class RemarkFileListAdapter extends RecyclerView.Adapter<RemarkFileListAdapter.ViewHolder> {
    private Context mcontext;
    /**
     * Kept by reference, so remove and add here change the list object the parent passed in.
     */
    private List<RemarkFileEntity> mlist;
    private ClickListener listener;//回调
    /**
     * Starts false, so delete icons stay hidden until setEditAble(true) is called.
     */
    private boolean isEditMode = false;//是否处于编辑模式
    private RemarkListAdapter.ClickListener parentListener;//父控件回调
    private RemarkCommitListAdapter.ClickListener parentListener2;//父控件回调

    public RemarkFileListAdapter(Context mcontext, List<RemarkFileEntity> mlist) {
        this.mcontext = mcontext;
        this.mlist = mlist;
    }

    public RemarkFileListAdapter(Context mcontext, List<RemarkFileEntity> mlist, ClickListener listener) {
        this.mcontext = mcontext;
        this.mlist = mlist;
        this.listener = listener;
    }

    public void setOnItemClick(ClickListener listener) {
        this.listener = listener;
    }

    public void setOnParentCallback(RemarkListAdapter.ClickListener listener) {
        this.parentListener = listener;
    }

    public void setOnParentCallback2(RemarkCommitListAdapter.ClickListener listener) {
        this.parentListener2 = listener;
    }

    @Override
    public RemarkFileListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_remark_files, parent, false);
        return new RemarkFileListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemarkFileListAdapter.ViewHolder holder, int i) {
        RemarkFileEntity bean = mlist.get(i);
        if (!TextUtils.isEmpty(bean.getName())){
            holder.file_name.setText(bean.getName());
        }
        // Edit mode shows the delete icon and applies the tile shape with a 6 dp size converted to
        // pixels, white, and the edit colour as the last argument. View mode hides the icon and
        // passes the button colour instead.
        if(isEditMode){
            holder.file_delete.setVisibility(View.VISIBLE);

            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mcontext,holder.itemView,
                    ScreenUtil.dp2px(mcontext, 6f),
                    Color.WHITE,
                    "",
                    VariableConfig.color_networkshcool_0f0F77F0);

        }else{
            holder.file_delete.setVisibility(View.GONE);

            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mcontext,holder.itemView,
                    ScreenUtil.dp2px(mcontext, 6f),
                    Color.WHITE,
                    "",
                    VariableConfig.color_btn);
        }

        // The delete icon gets a click handler from this bind only if an item listener exists at
        // bind time.
        if (listener != null){
            //设置控件的点击回调..
            holder.file_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters. The item listener sees the file before it leaves this
                    // list. notifyDataSetChanged then rebinds every row, because positions after
                    // the removed file shift. The parents are told last, once the list is already
                    // updated.
                    listener.onClick(bean);
                    mlist.remove(bean);
                    notifyDataSetChanged();
                    if (parentListener != null) {
                        parentListener.onContentChange();
                    }
                    if (parentListener2 != null){
                        parentListener2.onContentChange();
                    }
                }
            });

        }

        // Tapping the name opens BrowserActivity with the preview URL in the "url" extra. A null
        // or empty URL shows a toast instead and starts nothing.
        holder.file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //文件点击事件
                Intent intent = new Intent(mcontext,BrowserActivity.class);
                String preview_url = bean.getPreview_url();
                if (TextUtils.isEmpty(preview_url)){
                    ToastUtils.showShortToastFromText(mcontext.getResources().getString(R.string.datagenerate),3);
                    return;
                }
                intent.putExtra("url",preview_url);
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero tiles.
        return mlist == null ? 0 : mlist.size();
    }

    //设置编辑模式
    public void setEditAble(boolean isEdit){
        // Rebinds every tile so the delete icon and styling follow the new mode.
        isEditMode = isEdit;
        notifyDataSetChanged();
    }

    public void addItem(RemarkFileEntity entity){
        // With a null list the entity is dropped, yet the parents are still told the content
        // changed and the list still refreshes.
        if (mlist != null){
            mlist.add(entity);
        }
        if (parentListener != null){
            parentListener.onContentChange();
        }
        if (parentListener2 != null){
            parentListener2.onContentChange();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list. Both parent adapters compare its size with 10 to cap uploads.
     */
    public List<RemarkFileEntity> getList(){
        return mlist;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_ll;
        private TextView file_name;
        private ImageView file_delete;

        public ViewHolder(View view) {
            super(view);
            item_ll = view.findViewById(R.id.item_ll);
            file_name = view.findViewById(R.id.file_name);
            file_delete = view.findViewById(R.id.file_delete);
        }
    }

    //回调接口
    public interface ClickListener{
        /**
         * Called with the file whose delete icon was tapped, before the file is removed here.
         */
        void onClick(RemarkFileEntity entity);
    }
}
