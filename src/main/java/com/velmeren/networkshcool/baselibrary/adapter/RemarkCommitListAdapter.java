/*
 * Binds each remark-configuration entry to a row where the user gives a star rating, a text remark
 * and attachment files. Each part is shown or hidden by its switch flag, and the require flag
 * marks it as required. Edits are written straight into the bound entry and reported through the
 * ClickListener's onContentChange, so the host can re-check the form. Attachments live in a nested
 * RemarkFileListAdapter that is rebuilt on every bind and gets this adapter's listener as its
 * parent callback. Upload taps go to onUpload together with the holder, and they stop once a row
 * has ten files.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.RemarkFileEntity;
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher;
import com.velmeren.networkshcool.baselibrary.weiget.RatingBarView;

import java.util.List;

public class RemarkCommitListAdapter extends RecyclerView.Adapter<RemarkCommitListAdapter.ViewHolder> {
    /**
     * The reference given to the constructor is kept, so rating and text edits in the rows change
     * the caller's own entry objects.
     */
    private List<LessonInfoEntity.RemarkConfig2> mlist;
    /**
     * Shared by every row. The rating, text and upload callbacks read this field when they fire,
     * so a listener set later through setCallback or setOnParentCallback reaches rows already
     * bound. The attachment parent callback and the row click are fixed at bind time.
     */
    private ClickListener listener;//回调
    private Context mcontext;
    /**
     * Never changed in this adapter, so every attachment list is bound in edit mode and shows its
     * delete icons.
     */
    private boolean isEditMode = true;

    public RemarkCommitListAdapter(Context mcontext, List<LessonInfoEntity.RemarkConfig2> mlist) {
        this.mcontext = mcontext;
        this.mlist = mlist;
    }

    public RemarkCommitListAdapter(Context mcontext, List<LessonInfoEntity.RemarkConfig2> mlist, ClickListener listener) {
        this.mcontext = mcontext;
        this.mlist = mlist;
        this.listener = listener;
    }

    /**
     * Has the same effect as setOnParentCallback: both only replace the listener field.
     */
    public void setCallback(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RemarkCommitListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params from item_remark_commit apply;
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_remark_commit, parent, false);
        return new RemarkCommitListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemarkCommitListAdapter.ViewHolder holder, int i) {
        // RecyclerView only binds positions below getItemCount(), so mlist is non-null here.
        LessonInfoEntity.RemarkConfig2 bean = mlist.get(i);
        // An empty name skips setText, so a recycled row keeps the name it showed before.
        if (!TextUtils.isEmpty(bean.getName())){
            holder.remark_name.setText(bean.getName());
        }
        // A switch value of 1 shows the rating bar. Any other value hides it with GONE, so it
        // takes no space.
        if (bean.getIs_star().getSwitchX() == 1){//需要显示的时候才设置控件
            holder.remark_star.setVisibility(View.VISIBLE);
            holder.remark_star.setClickable(true);
            //记录点击事件监听器
            holder.remark_star.setOnRatingListener(new RatingBarView.OnRatingListener() {
                @Override
                public void onRating(Object tag, int RatingCount) {
                    bean.getIs_star().setRequire(RatingCount);
                    if (listener != null){
                        listener.onContentChange();
                    }
                }
            });
        }else {//不需要显示的话就隐藏
            holder.remark_star.setVisibility(View.GONE);
        }

        //评语
        if (bean.getIs_text().getSwitchX() == 1){//需要显示的时候才设置控件
            // When the text switch is on, both the edit box and its container appear. The hint
            // uses the required wording when require is 1.
            holder.mJobTitleEt.setVisibility(View.VISIBLE);
            holder.remark_edit_ll.setVisibility(View.VISIBLE);

            if (bean.getIs_text().getRequire() == 1){
                holder.mJobTitleEt.setHint(mcontext.getText(R.string.remark_text_hint_requre));
            }else {
                holder.mJobTitleEt.setHint(mcontext.getText(R.string.remark_text_hint));
            }
        }else {//不需要显示的话就隐藏
            holder.mJobTitleEt.setVisibility(View.GONE);
            holder.remark_edit_ll.setVisibility(View.GONE);
        }

        //附件
        if (bean.getIs_file().getSwitchX() == 1){//需要显示的时候才设置控件
            // With the attachment switch on, the upload button appears, and the required marker
            // shows only when require is also 1. With the switch off, both are hidden whatever
            // require says.
            holder.upload_file.setVisibility(View.VISIBLE);
            if (bean.getIs_file().getRequire() == 1){
                holder.requried.setVisibility(View.VISIBLE);
            }else {
                holder.requried.setVisibility(View.GONE);
            }
        }else {//不需要显示的话就隐藏
            holder.upload_file.setVisibility(View.GONE);
            holder.requried.setVisibility(View.GONE);
        }

        //记录点击事件监听器
        holder.remark_star.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object tag, int RatingCount) {
                // Stores the tapped star count on the entry and tells the host the form changed.
                bean.setStar(RatingCount);
                if (listener != null){
                    listener.onContentChange();
                }
            }
        });

        holder.upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload is refused with a toast when the row's attachment adapter already
                // holds exactly 10 files. For example, with 9 files the tap reaches onUpload; with
                // 10 it stops here. holder.adapter is always set by the time a tap arrives,
                // because this bind creates it further down.
                if (holder.adapter != null
                        && holder.adapter.getList() != null
                        && holder.adapter.getList().size() == 10) {
                    TKToast.showToast(mcontext, mcontext.getString(R.string.remark_upload_limit));
                    return;
                }
                if (listener != null){
                    // Passes the holder so the handler can reach this row's attachment adapter
                    // through its public adapter field, for example to call addItem.
                    listener.onUpload(bean,holder);
                }
            }
        });

        // The watcher from this view's previous bind is kept in the view tag and removed first.
        // Otherwise the setText below would write the new entry's text into the old entry and fire
        // onContentChange.
        if (holder.mJobTitleEt.getTag() instanceof TextWatcher) {
            holder.mJobTitleEt.removeTextChangedListener((TextWatcher) holder.mJobTitleEt.getTag());
        }
        // The stored text is loaded before the new watcher is added, so loading it is not reported
        // as an edit.
        holder.mJobTitleEt.setText(bean.getText());
        TextWatcher watcher = new DefaultTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Copies the whole current text into the entry on every change.
                bean.setText(holder.mJobTitleEt.getText().toString());
                if (listener != null){
                    listener.onContentChange();
                }
            }
        };
        holder.mJobTitleEt.addTextChangedListener(watcher);
        // Tagging the watcher lets the next bind of this recycled view find it and remove it.
        holder.mJobTitleEt.setTag(watcher);

        //文件
        holder.adapter = new RemarkFileListAdapter(mcontext, bean.getFile(), new RemarkFileListAdapter.ClickListener() {
            @Override
            public void onClick(RemarkFileEntity entity) {
                // The attachment adapter calls this with the deleted file just before it removes
                // the file from its own list and refreshes.
                bean.getFile().remove(entity);
            }
        });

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
        // Disables nested scrolling for the inner list, which lays out its files in wrapping rows.
        holder.remark_file_rv.setNestedScrollingEnabled(false);
        // setEditAble also refreshes the child. Because isEditMode is true, the delete icons show.
        holder.adapter.setEditAble(isEditMode);
        // Lets deletions and addItem in the attachment list report onContentChange through this
        // adapter's listener.
        holder.adapter.setOnParentCallback2(listener);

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
        // A null list gives zero rows instead of failing.
        return mlist == null ? 0 : mlist.size();
    }

    /**
     * Returns the live list, not a copy, so the host reads the edited ratings, text and files from
     * it.
     */
    public List<LessonInfoEntity.RemarkConfig2> getList(){
        return mlist;
    }

    /**
     * Holds one row's views, plus the attachment adapter and layout manager that onBindViewHolder
     * replaces on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView remark_content;//评语内容
        public TextView remark_name;//名称
        private RecyclerView remark_file_rv;//附件列表
        private RatingBarView remark_star;//星星
        private LinearLayout remark_edit_ll;//评语的容器
        private TextView upload_file;//上传
        public EditText mJobTitleEt;//文本的输入
        /**
         * Public so onUpload handlers can add uploaded files to this row.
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

    public void setOnParentCallback(ClickListener listener) {
        this.listener = listener;
    }

    //回调接口
    public interface ClickListener{
        void onClick(LessonInfoEntity.RemarkConfig2 bean);//任意点击
        void onContentChange();//内容修改回调
        /**
         * Receives the holder of the row whose upload button was tapped. It is not called when
         * that row already has 10 files.
         */
        void onUpload(LessonInfoEntity.RemarkConfig2 bean, ViewHolder holder);//上传文件
    }
}
