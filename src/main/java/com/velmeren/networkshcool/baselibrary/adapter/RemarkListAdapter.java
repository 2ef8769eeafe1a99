/*
 * Binds teacher remark entries to rows that work in two modes, switched by setEditMode. In view
 * mode a row shows only parts that have a value: stars when nonzero, text when non-empty, files
 * when any exist, and no input controls. In edit mode the star bar, text box and file list follow
 * each part's switch and require flags. Changes are written into the entry and reported through
 * onContentChange. Attachments use a nested RemarkFileListAdapter, rebuilt per bind, that gets
 * this listener as its parent callback. Upload taps go to onUpload and stop at ten files.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.tools.TKToast;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.RemarkFileEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherRemarkEntity;
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher;
import com.velmeren.networkshcool.baselibrary.weiget.RatingBarView;

import java.util.List;

public class RemarkListAdapter extends RecyclerView.Adapter<RemarkListAdapter.ViewHolder> {
    /**
     * Bound by reference: edit-mode changes alter these entry objects, and clearAll empties this
     * same list.
     */
    private List<TeacherRemarkEntity> mlist;
    /**
     * Read when callbacks fire, so setOnItemClick changes the star, text and upload callbacks of
     * rows already bound. The attachment parent callback and the row click are captured at bind
     * time.
     */
    private ClickListener listener;//回调
    private Context mcontext;
    /**
     * Starts false, so rows open in view mode until setEditMode(true) is called.
     */
    private boolean isEditMode = false;//是否可编辑

    public RemarkListAdapter(Context mcontext, List<TeacherRemarkEntity> mlist) {
        this.mcontext = mcontext;
        this.mlist = mlist;
    }

    public RemarkListAdapter(Context mcontext, List<TeacherRemarkEntity> mlist, ClickListener listener) {
        this.mcontext = mcontext;
        this.mlist = mlist;
        this.listener = listener;
    }

    public void setOnItemClick(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RemarkListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_remark, parent, false);
        return new RemarkListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemarkListAdapter.ViewHolder holder, int i) {
        TeacherRemarkEntity bean = mlist.get(i);
        if (!TextUtils.isEmpty(bean.getName())){
            holder.remark_name.setText(bean.getName());
        }

        // With the star switch at 1, view mode shows a read-only bar only for a nonzero value: 0
        // hides it, and 4 passes 4 to setStarCount3. Edit mode always shows a clickable bar
        // holding the stored value.
        if (bean.getStar().getSwitchX() == 1){//需要显示的时候才设置控件
            if (!isEditMode){
                if (bean.getStar() != null && bean.getStar().getValue() != 0) {
                    holder.remark_star.setVisibility(View.VISIBLE);
                    holder.remark_star.setStarCount3(bean.getStar().getValue());
                }else {
                    holder.remark_star.setVisibility(View.GONE);
                }
                // A row recycled from edit mode was left clickable, so resetting it here keeps
                // view mode read-only.
                holder.remark_star.setClickable(false);
            }else {
                holder.remark_star.setVisibility(View.VISIBLE);
                holder.remark_star.setStarCount3(bean.getStar().getValue());
                holder.remark_star.setClickable(true);
                //记录点击事件监听器
                holder.remark_star.setOnRatingListener(new RatingBarView.OnRatingListener() {
                    @Override
                    public void onRating(Object tag, int RatingCount) {
                        // Stores the tapped count in the entry's star value and reports the
                        // change.
                        bean.getStar().setValue(RatingCount);
                        if (listener != null){
                            listener.onContentChange();
                        }
                    }
                });
            }
        }else {//不需要显示的话就隐藏
            holder.remark_star.setVisibility(View.GONE);
        }

        //评语的设置
        if (holder.textWatcher != null){
            holder.mJobTitleEt.removeTextChangedListener(holder.textWatcher);
        }
        // View mode shows the text as plain text only when it is non-empty, and always hides the
        // edit container.
        if (!isEditMode){//默认查看状态
            if (!TextUtils.isEmpty(bean.getText().getValue())){
                holder.remark_content.setText(bean.getText().getValue());
                holder.remark_content.setVisibility(View.VISIBLE);
            }else {
                holder.remark_content.setVisibility(View.GONE);
            }
            holder.remark_edit_ll.setVisibility(View.GONE);
        }else {
            holder.remark_content.setVisibility(View.GONE);
            // In edit mode the plain text is hidden. The edit box appears when the text switch is
            // on, and its hint uses the required wording when require is 1.
            if (bean.getText().getSwitchX() == 1){//需要显示的时候才设置控件
                holder.remark_edit_ll.setVisibility(View.VISIBLE);
                // The stored text is loaded before the watcher is added, so filling it in is not
                // reported as an edit.
                holder.mJobTitleEt.setText(bean.getText().getValue());
                if (bean.getText().getRequire() == 1){
                    holder.mJobTitleEt.setHint(mcontext.getText(R.string.remark_text_hint_requre));
                }else {
                    holder.mJobTitleEt.setHint(mcontext.getText(R.string.remark_text_hint));
                }
            }else {//不需要显示的话就隐藏
                holder.remark_edit_ll.setVisibility(View.GONE);
            }
            // In edit mode the watcher is added even when the text switch hides the box. It is
            // kept in the holder so the next bind can remove it.
            holder.mJobTitleEt.addTextChangedListener(holder.textWatcher = new DefaultTextWatcher(){
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Copies the full current text into the entry's text value on each change.
                    bean.getText().setValue(holder.mJobTitleEt.getText().toString());
                    if (listener != null){
                        listener.onContentChange();
                    }
                }
            });
        }

        //上传附件的展示
        if (!isEditMode){//默认查看状态
            // View mode shows the file list only when the entry has at least one file. The upload
            // button stays hidden and the child adapter is read-only.
            if (bean.getFile() != null
                    && bean.getFile().getValue() != null
                    && bean.getFile().getValue().size() > 0){
                holder.remark_file_rv.setVisibility(View.VISIBLE);
                //做适配
                holder.adapter = new RemarkFileListAdapter(mcontext, bean.getFile().getValue(), new RemarkFileListAdapter.ClickListener() {
                    @Override
                    public void onClick(RemarkFileEntity entity) {
                        bean.getFile().getValue().remove(entity);
                    }
                });//点击事件的回调
                // Deletions and additions in the child list report onContentChange through this
                // listener.
                holder.adapter.setOnParentCallback(listener);
                //设置附件的容器。。
                //1.使用流式布局
                holder.flexboxLayoutManager = new FlexboxLayoutManager(mcontext);
                //设置主轴排列方式
                holder.flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                //设置是否换行
                holder.flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                //设置子view排列方式
                holder.flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                //2.配置recyclerView
                holder.remark_file_rv.setLayoutManager(holder.flexboxLayoutManager);
                //3.设置适配器
                holder.remark_file_rv.setAdapter(holder.adapter);
                holder.remark_file_rv.setNestedScrollingEnabled(false);

                holder.upload_file.setVisibility(View.GONE);
                // isEditMode is false in this branch, so the child hides its delete icons.
                holder.adapter.setEditAble(isEditMode);
            }else{
                holder.remark_file_rv.setVisibility(View.GONE);
                holder.upload_file.setVisibility(View.GONE);
            }

        }else {
            // Edit mode follows the file switch. When it is on, the list and the upload button
            // show, and the required marker shows when require is 1. When it is off, all three are
            // hidden.
            if (bean.getFile().getSwitchX() == 1) {//需要显示的时候才设置控件
                holder.remark_file_rv.setVisibility(View.VISIBLE);
                //做适配
                holder.adapter = new RemarkFileListAdapter(mcontext, bean.getFile().getValue(), new RemarkFileListAdapter.ClickListener() {
                    @Override
                    public void onClick(RemarkFileEntity entity) {
                        bean.getFile().getValue().remove(entity);
                    }
                });//点击事件的回调
                holder.adapter.setOnParentCallback(listener);
                //设置附件的容器。。
                //1.使用流式布局
                holder.flexboxLayoutManager = new FlexboxLayoutManager(mcontext);
                //设置主轴排列方式
                holder.flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                //设置是否换行
                holder.flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                //设置子view排列方式
                holder.flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                //2.配置recyclerView
                holder.remark_file_rv.setLayoutManager(holder.flexboxLayoutManager);
                //3.设置适配器
                holder.remark_file_rv.setAdapter(holder.adapter);
                holder.remark_file_rv.setNestedScrollingEnabled(false);

                holder.upload_file.setVisibility(View.VISIBLE);
                if (bean.getFile().getRequire() == 1){
                    holder.requried.setVisibility(View.VISIBLE);
                }else {
                    holder.requried.setVisibility(View.GONE);
                }
                // isEditMode is true in this branch, so files show delete icons.
                holder.adapter.setEditAble(isEditMode);
            } else {//不需要显示的话就隐藏
                holder.remark_file_rv.setVisibility(View.GONE);
                holder.upload_file.setVisibility(View.GONE);
                holder.requried.setVisibility(View.GONE);
            }
        }

        // Wired in both modes, though the button is visible only in edit mode with the file switch
        // on. The tap is refused with a toast when the current child adapter holds exactly 10
        // files; with 9 it goes on to onUpload.
        holder.upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.adapter != null
                        && holder.adapter.getList() != null
                        && holder.adapter.getList().size() == 10) {
                    TKToast.showToast(mcontext, mcontext.getString(R.string.remark_upload_limit));
                    return;
                }
                if (listener != null){
                    // Passes the holder so the handler can add the uploaded file through
                    // holder.adapter.
                    listener.onUpload(bean,holder);
                }
            }
        });

        // Row clicks are wired only if a listener exists at bind time.
        if (listener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mlist == null ? 0 : mlist.size();
    }

    //切换到编辑模式
    public void setEditMode(boolean isEdit){
        // Rebinds every row so the new mode takes effect at once.
        isEditMode = isEdit;
        notifyDataSetChanged();
    }

    public void clearAll(){
        // Empties the shared list in place. With a null list nothing happens and no refresh is
        // sent.
        if (mlist != null){
            mlist.clear();
            notifyDataSetChanged();
        }
    }

    public List<TeacherRemarkEntity> getList(){
        // Returns the live list, so the host reads edited values from the same entries.
        return mlist;
    }

    /**
     * Keeps the row's views, plus the last text watcher, attachment adapter and layout manager
     * created by onBindViewHolder, which replaces them on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView remark_content;//评语内容
        public TextView remark_name;//名称
        public RecyclerView remark_file_rv;//附件列表
        public RatingBarView remark_star;//星星
        public LinearLayout remark_edit_ll;//评语的容器
        public TextView upload_file;//上传
        public EditText mJobTitleEt;//文本的输入
        /**
         * The last watcher added to mJobTitleEt; it is removed at the start of the next bind.
         */
        public DefaultTextWatcher textWatcher;
        /**
         * The attachment adapter from the most recent bind that showed files; upload taps check
         * its size against 10.
         */
        public RemarkFileListAdapter adapter;
        public FlexboxLayoutManager flexboxLayoutManager;
        public TextView requried;//添加必填项

        public ViewHolder(View view) {
            super(view);
            remark_content = view.findViewById(R.id.remark_content);
            remark_name = view.findViewById(R.id.remark_name);
            remark_file_rv = view.findViewById(R.id.remark_file_rv);
            remark_star = view.findViewById(R.id.remark_star);
            remark_edit_ll = view.findViewById(R.id.remark_edit_ll);
            upload_file = view.findViewById(R.id.upload_file);
            mJobTitleEt = view.findViewById(R.id.mJobTitleEt);
            requried = view.findViewById(R.id.requried);
        }
    }

    //回调接口
    public interface ClickListener{
        void onClick(TeacherRemarkEntity bean);
        /**
         * Called on star and text edits in edit mode, and on file additions or deletions in the
         * nested adapter.
         */
        void onContentChange();//作为文件改动回调父容器的接口
        /**
         * Not called when the row already has 10 files.
         */
        void onUpload(TeacherRemarkEntity bean, ViewHolder holder);//上传文件
    }
}
