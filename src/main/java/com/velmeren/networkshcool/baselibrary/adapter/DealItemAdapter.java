/*
 * Shows a list of pending tasks in a RecyclerView and ends it with a "no more data" footer row.
 * Each entry's type selects either the footer layout (-1) or the task row layout. For a task row,
 * the adapter sets the label, button text and colours from the type, the completion state and the
 * user identity. Taps on the selection area pass the row id to a callback. Taps on the row body
 * open a homework or lesson screen, chosen by type and by whether the user identity is "7".
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.DealItemInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rows straight from the caller's list on every count, type and bind call, so changes to
 * that list show up here.
 */
public class DealItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Assigned by reference in both constructors, so the adapter and its caller share the same
     * list object.
     */
    public List<DealItemInfoEntity> mlist;
    public List<DealItemInfoEntity> selectedList = new ArrayList<>();
    /**
     * Both view-type codes are derived from the entity type in getItemViewType and read back in
     * onCreateViewHolder and onBindViewHolder.
     */
    private final int TYPE_ITEM = 0;              //正常显示的item
    private final int TYPE_NOMOREDATE = 1;    //没有更多数据的item
    private Context mContext;
    /**
     * Receives the id of a row whose selection area is tapped; only the three-argument constructor
     * sets it.
     */
    private DealGroupAdapter.CallbackListener listener;

    /**
     * @param context
     * @description //构造函数
     */
    public DealItemAdapter(Context context, List<DealItemInfoEntity> list) {
        this.mContext = context;
        this.mlist = list;
    }

    /**
     * Use this constructor when rows need selection callbacks, since it is the only one that
     * stores the listener.
     */
    public DealItemAdapter(Context context, List<DealItemInfoEntity> list, DealGroupAdapter.CallbackListener listener) {
        this.mContext = context;
        this.mlist = list;
        this.listener = listener;
    }

    /**
     * Both layouts are wrapped in ItemViewHolder; onBindViewHolder never binds the footer holder,
     * so the footer layout stays as inflated.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_deal_detail, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_no_more_data, parent, false));
        }
    }

    /**
     * Only an entity type of -1 yields the footer; every other value, including ones outside 1 to
     * 3, yields a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mlist.get(position).getType() == -1) {
            return TYPE_NOMOREDATE;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows skip every step below.
        if (getItemViewType(position) == TYPE_ITEM) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            DealItemInfoEntity entity = mlist.get(position);
            boolean isTeacher = MySPUtilsUser.getInstance().getUserIdentity().equals("7");
            // The divider is hidden only at the last adapter position. With 5 entries, position 4
            // hides it and positions 0 to 3 show it; when a footer entry is last, the task row
            // above it keeps its line.
            if (position == getItemCount() - 1) {
                itemHolder.v_deal_line.setVisibility(View.GONE);
            } else {
                itemHolder.v_deal_line.setVisibility(View.VISIBLE);
            }
            // The type blocks are independent ifs, not an else chain. A type outside 1 to 3 sets
            // no label, so a recycled holder keeps the text and colours of the row it showed
            // before.
            if (entity.getType() == 1) { //布置作业
                itemHolder.class_des_type.setText(mContext.getString(R.string.mk_pub_homework));
                itemHolder.tv_to_deal.setText(mContext.getString(R.string.deal_bzzy_btn));
                itemHolder.class_des_type.setTextColor(Color.parseColor("#36BE5E"));
                itemHolder.class_des_type.setBackgroundResource(R.drawable.shape_bg_bzzy);
            }
            if (entity.getType() == 2) { //作业点评
                // Identity "7" gets the review label and button; any other identity gets the
                // homework-writing wording.
                if ("7".equals(AppPrefsUtil.getUserIdentity())) {   //老师
                    itemHolder.class_des_type.setText(mContext.getString(R.string.deal_homework_comment));
                    itemHolder.tv_to_deal.setText(mContext.getString(R.string.deal_zydp_btn));
                } else {
                    itemHolder.class_des_type.setText(mContext.getString(R.string.deal_homework));
                    itemHolder.tv_to_deal.setText(mContext.getString(R.string.deal_zzy_btn));
                }
                itemHolder.class_des_type.setTextColor(Color.parseColor("#0F77F0"));
                itemHolder.class_des_type.setBackgroundResource(R.drawable.shape_bg_zydp);

            }
            if (entity.getType() == 3) { //课堂点评
                itemHolder.class_des_type.setText(mContext.getString(R.string.class_review));
                itemHolder.tv_to_deal.setText(mContext.getString(R.string.deal_ktdp_btn));
                itemHolder.class_des_type.setTextColor(Color.parseColor("#FC743A"));
                itemHolder.class_des_type.setBackgroundResource(R.drawable.shape_bg_ktdp);
            }
            // This runs after the type blocks so that state 1 overrides their button text with the
            // completed label. Other states keep the type's button text and switch only the
            // background and colour.
            if (entity.getState() == 1) {
                itemHolder.tv_to_deal.setText(mContext.getString(R.string.deal_ywc_btn));
                itemHolder.tv_to_deal.setBackgroundResource(R.drawable.shape_bg_zzywa);
                itemHolder.tv_to_deal.setTextColor(mContext.getColor(R.color.color_black_45));
            } else {
                itemHolder.tv_to_deal.setBackgroundResource(R.drawable.shape_bg_zzy);
                itemHolder.tv_to_deal.setTextColor(Color.parseColor("#0F77F0"));
            }
            // A null title, room name or description leaves the holder's previous text in place
            // rather than clearing it.
            if (entity.getTitle() != null) {
                itemHolder.class_name.setText(entity.getTitle());
            }
            if (entity.getExtra() != null && entity.getExtra().getRoomname() != null) {
                itemHolder.room_name.setText(entity.getExtra().getRoomname());
            }
            if (entity.getText() != null) {
                itemHolder.deal_des.setText(entity.getText());
                itemHolder.deal_des.setVisibility(View.VISIBLE);
            } else {
                // Rows without text hide deal_des. Rows with text show it again above.
                itemHolder.deal_des.setVisibility(View.GONE);
            }
            // The room name is shown only for type 2, whatever text was set above.
            itemHolder.room_name.setVisibility(entity.getType() == 2 ? View.VISIBLE : View.GONE);
            // Status 1 drives the selected icon here and the white row background below; any other
            // status gets the unselected icon and a transparent background.
            itemHolder.iv_selected.setImageResource(entity.getStatus() == 1 ? R.drawable.deal_list_selected : R.drawable.deal_list_unselected);
            if (entity.getDesc() != null) {
                itemHolder.class_des.setText(entity.getDesc());
            }
            // The entity is captured per bind, so the id passed is the one bound most recently to
            // this holder.
            itemHolder.ll_selected.setOnClickListener(view -> {
                listener.onItemDealClick(entity.getId());
            });
            itemHolder.llItemContent.setBackgroundResource(entity.getStatus() == 1 ? R.color.white : R.color.color_transparent);
            // The target screen is chosen when the tap happens; a type-1 row does nothing for a
            // non-"7" identity, and types outside 1 to 3 do nothing.
            itemHolder.llItemContent.setOnClickListener(view -> {
                if (entity.getType() == 1 && "7".equals(AppPrefsUtil.getUserIdentity())){      //老师
                    Intent intent = new Intent(mContext, HomeworkPublishActivity.class);
                    // A non-zero homework id means the homework already exists. State 0 opens the
                    // publish screen to edit it. Any other state opens the detail screen and
                    // returns early, so the publish intent is never started.
                    if(entity.getExtra().getHomework_id() != 0){    //编辑
                        if (entity.getState() == 0) {
                            intent.putExtra("KEY_PARAM1", ""+entity.getExtra().getHomework_id());
                        }else {     //已完成作业详情
                            Intent intent2 = new Intent(mContext, HomeworkDetailActivity.class);
                            intent2.putExtra("homeworkId", "" + entity.getExtra().getHomework_id());
                            intent2.putExtra("serial", "" + entity.getExtra().getRoom_id());
                            intent.putExtra("companyId", "" + entity.getExtra().getCompany_id());
                            mContext.startActivity(intent2);
                            return;
                        }
                    }else {     //添加
                        // With no homework id, the publish screen gets a title made of the start
                        // date in year-month-day form, a space and the room name.
                        intent.putExtra("KEY_PARAM3", DateUtil.formatDate2YMD(entity.getExtra().getStarttime())+" "+entity.getExtra().getRoomname());
                    }
                    // These extras are added for both the edit and the add path before the publish
                    // screen starts.
                    intent.putExtra("KEY_PARAM2", ""+entity.getExtra().getRoom_id());
                    intent.putExtra("KEY_PARAM4", entity.getExtra().getConfig().network_disk);
                    intent.putExtra("companyId", "" + entity.getExtra().getCompany_id());
                    intent.putExtra("isFromDel",true);
                    intent.putExtra("endtime",(int)entity.getExtra().getEndtime());
                    mContext.startActivity(intent);
                }
                // For type 2, identity "7" opens the homework detail by homework and room id; any
                // other identity opens the writing screen with the same two ids as string extras.
                if (entity.getType() == 2) {
                    if ("7".equals(AppPrefsUtil.getUserIdentity())) { //老师
                        Intent intent = new Intent(mContext, HomeworkDetailActivity.class);
                        intent.putExtra("homeworkId", "" + entity.getExtra().getHomework_id());
                        intent.putExtra("serial", "" + entity.getExtra().getRoom_id());
                        mContext.startActivity(intent);
                    } else {  //学生
                        Intent intent = new Intent(mContext, HomeworkWriteActivity.class);
                        intent.putExtra("KEY_PARAM1", "" + entity.getExtra().getHomework_id());
                        intent.putExtra("KEY_PARAM2",""+entity.getExtra().getRoom_id());
                        intent.putExtra("isFromDel",true);
                        mContext.startActivity(intent);
                    }
                }
                // Type 3 opens the lesson detail for the room whatever the identity.
                if (entity.getType() == 3) {
                    Intent intent = new Intent(mContext, LessonDetailActivity.class);
                    intent.putExtra("serial", "" + entity.getExtra().getRoom_id());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * @description //数据数量
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no other callback is reached with a null list.
        return mlist == null ? 0 : mlist.size();
    }

    /**
     * Looks up every task-row view once at construction; the footer layout is also wrapped in this
     * holder.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_to_deal;
        public TextView deal_des;
        public TextView room_name;
        public TextView class_des;
        public LinearLayout llItemContent;
        public TextView class_des_type;
        public TextView class_name;
        public ImageView iv_selected;
        public View v_deal_line;
        public LinearLayout ll_selected;

        /**
         * findViewById runs against each inflated layout, so a view id absent from that layout
         * leaves its field null.
         */
        public ItemViewHolder(View view) {
            super(view);
            tv_to_deal = view.findViewById(R.id.tv_to_deal);
            deal_des = view.findViewById(R.id.deal_des);
            room_name = view.findViewById(R.id.room_name);
            class_des = view.findViewById(R.id.class_des);
            llItemContent = view.findViewById(R.id.llItemContent);
            class_des_type = view.findViewById(R.id.class_des_type);
            class_name = view.findViewById(R.id.class_name);
            iv_selected = view.findViewById(R.id.iv_selected);
            ll_selected = view.findViewById(R.id.ll_selected);
            v_deal_line = view.findViewById(R.id.v_deal_line);
        }
    }


    static class NoMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_des;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            tv_des = itemView.findViewById(R.id.tv_des);
        }
    }

    public interface ClickListener {
        public void onClick(LessonInfoEntity entity);
    }

}
