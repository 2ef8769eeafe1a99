/*
 * Shows deal groups as collapsible cards, each with a nested RecyclerView driven by its own
 * DealItemAdapter. Any entry whose type is -1 renders a footer row instead of a card. Only one
 * group is meant to be open at a time: the shared lastType field records the group expanded or
 * clicked most recently, and a click on a different group first collapses the entry of that type.
 * The callback listener is handed to every nested adapter, and it also receives the expand and
 * "all" clicks from this adapter.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.entity.DealInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealItemInfoEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil;

import java.util.List;

public class DealGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DealInfoEntity> mlist;
    /**
     * Passed to each nested DealItemAdapter as well. It may be null, and every click handler here
     * checks for that.
     */
    private CallbackListener listener;
    private final int TYPE_ITEM = 0; //普通Item View
    private final int TYPE_NOMOREDATE = 1;//底部  没有更多数据时的  view

    /**
     * onItemDealClick is not called in this class; it is passed through to DealItemAdapter.
     * onExpandClick fires only when a group switches to expanded, and onAlldealClick fires from
     * the "all" text.
     */
    public interface CallbackListener {
        void onItemDealClick(int position);
        void onExpandClick(DealInfoEntity info, ItemViewHolder holder);
        void onAlldealClick(DealInfoEntity info, ItemViewHolder holder);
    }

    public DealGroupAdapter(Context mContext, List<DealInfoEntity> mlist, CallbackListener listener) {
        this.mContext = mContext;
        this.mlist = mlist;
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_deal, parent, false));
        } else {
            return new NoMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.expire_data, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type -1 marks the footer entry; every other type is bound as a group card.
        if (mlist.get(position).getType() == -1){
            return TYPE_NOMOREDATE;
        }else {
            return TYPE_ITEM ;
        }
    }

    /**
     * Type of the group expanded at bind time or clicked most recently, shared by all rows. The
     * click handler uses it to find the group to collapse.
     */
    private int lastType = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            DealInfoEntity info = mlist.get(position);
            // Identity "7" maps types 1–4 to four titles; any other identity maps only types 1 and
            // 2. Any type without a mapping keeps whatever title the recycled view already had.
            if (MySPUtilsUser.getInstance().getUserIdentity().equals("7")){
                if (info.getType() == 1){
                    itemViewHolder.tv_deal_title.setText(mContext.getString(R.string.deal_today));
                }else if (info.getType() == 2){
                    itemViewHolder.tv_deal_title.setText(mContext.getString(R.string.deal_7dayin));
                }else if (info.getType() == 3){
                    itemViewHolder.tv_deal_title.setText(mContext.getString(R.string.deal_7dayout));
                }else if (info.getType() == 4){
                    itemViewHolder.tv_deal_title.setText(mContext.getString(R.string.deal_history));
                }
            }else{
                if (info.getType() == 1){
                    itemViewHolder.tv_deal_title.setText(mContext.getString(R.string.deal_not_expire));
                }else if (info.getType() == 2){
                    itemViewHolder.tv_deal_title.setText(mContext.getString(R.string.deal_is_expire));
                }
            }

            // A white no-data background is used only when there are exactly two entries and the
            // first group has no items, for example an empty group followed by the footer.
            // Otherwise the background is transparent.
            if (mlist.size() == 2 && mlist.get(0).getItemInfolist().size() == 0){
                itemViewHolder.tv_nodata.setBackgroundColor(mContext.getColor(R.color.white));
            }else{
                itemViewHolder.tv_nodata.setBackgroundColor(mContext.getColor(R.color.color_transparent));
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemViewHolder.llItemContent.getLayoutParams();
            // On a tablet only position 0 gets a 12dp top margin; on a phone every card gets 12dp.
            layoutParams.topMargin = ScreenUtil.dp2px(mContext,ScreenTools.getInstance().isPad(mContext) ?
                    (position==0 ? 12 : 0):12);

            // A new layout manager and a new DealItemAdapter are created on every bind. The list
            // and adapter are stored on the holder so listener callbacks can reach them.
            itemViewHolder.rv_deal_list.setLayoutManager(new LinearLayoutManager(mContext));
            itemViewHolder.dealList = info.getItemInfolist();
            itemViewHolder.dealItemAdapter = new DealItemAdapter(mContext, itemViewHolder.dealList, listener);
            itemViewHolder.rv_deal_list.setAdapter(itemViewHolder.dealItemAdapter);

            // Binding an already expanded group records its type, so a later click on another
            // group knows which one to collapse.
            if (info.isExpand()){
                lastType = info.getType();
            }
            // The "all" link shows only for an expanded group that has a pending count above zero.
            itemViewHolder.tv_deal_all.setVisibility(info.isExpand()&&info.getToDealNum()>0?View.VISIBLE : View.GONE);
            itemViewHolder.rv_deal_list.setVisibility(info.isExpand() ? View.VISIBLE : View.GONE);
            itemViewHolder.tv_nodata.setVisibility( info.isExpand() && itemViewHolder.dealItemAdapter.getItemCount()==0 ? View.VISIBLE : View.GONE);
            itemViewHolder.iv_deal_expand.setImageResource(info.isExpand() ? R.drawable.deal_expand : R.drawable.deal_unexpand);
            itemViewHolder.tv_deal_num.setText(info.getToDealNum() +"");
            // The badge shows the pending count and is hidden when the count is 0.
            itemViewHolder.tv_deal_num.setVisibility(info.getToDealNum() == 0 ? View.GONE : View.VISIBLE);

            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(TKBaseApplication.myApplication.getApplicationContext(),
                    itemViewHolder.tv_deal_num,
                    mContext.getResources().getDimensionPixelSize(R.dimen.dimen_20x),
                    -1,
                    "",
                    "#E55E67");

            itemViewHolder.tv_deal_all.setOnClickListener(v -> {
                if (listener != null){
                    listener.onAlldealClick(info,itemViewHolder);
                }
            });

            // Example: group 1 is open (lastType 1) and group 2 is tapped. Group 1 is collapsed
            // and all rows refresh, then group 2 toggles open, onExpandClick fires and lastType
            // becomes 2. Tapping group 2 again skips the collapse loop, closes it and fires no
            // callback.
            itemViewHolder.llItemContent.setOnClickListener(v -> {
                if (info.getType() != lastType){
                    for (int i = 0; i < mlist.size(); i++) {
                        if (lastType ==  mlist.get(i).getType()){
                            mlist.get(i).setExpand(false);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // The views of this holder are updated directly after the toggle instead of
                // waiting for a rebind.
                info.setExpand(!info.isExpand());
                itemViewHolder.tv_deal_all.setVisibility(info.isExpand()&&info.getToDealNum()>0?View.VISIBLE : View.GONE);
                itemViewHolder.rv_deal_list.setVisibility(info.isExpand() ? View.VISIBLE : View.GONE);
                itemViewHolder.tv_nodata.setVisibility( info.isExpand() && info.getItemInfolist().size()==0 ? View.VISIBLE : View.GONE);
                itemViewHolder.iv_deal_expand.setImageResource(info.isExpand() ? R.drawable.deal_expand : R.drawable.deal_unexpand);
                if (listener != null && info.isExpand()){
                    listener.onExpandClick(info,itemViewHolder);
                }
                lastType = info.getType();
            });


            // Tablets get the lessonitembg_noyinying card drawable; phones get a plain white
            // background.
            if (ScreenTools.getInstance().isPad(mContext)){
                itemViewHolder.llItemContent.setBackgroundResource(R.drawable.lessonitembg_noyinying);
            }else{
                itemViewHolder.llItemContent.setBackgroundColor(mContext.getColor(R.color.white));
            }
            // With exactly two entries the top header is hidden. If the second entry's list is
            // empty, the card becomes plain white, which overrides the tablet drawable set above.
            if (mlist.size() == 2){
                itemViewHolder.top_ll.setVisibility(View.GONE);
                if (mlist.get(1).getItemInfolist().size() == 0){
                    itemViewHolder.llItemContent.setBackgroundResource(R.color.white);
                }
            }

        }else{
            // The footer row shows fixed expire_data text at 12sp, hides its icon and uses a gray
            // background.
            NoMoreViewHolder noMoreViewHolder = (NoMoreViewHolder)holder;
            noMoreViewHolder.tv_des.setText(mContext.getString(R.string.expire_data));
            noMoreViewHolder.tv_des.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            noMoreViewHolder.iv_nodata.setVisibility(View.GONE);
            noMoreViewHolder.rootEmptyLy.setBackgroundResource(R.color.mk_color_gray);
            noMoreViewHolder.rootEmptyLy.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Fields are public so listener callbacks that receive the holder can update its views and
     * reach the nested list and adapter.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_nodata;
        public TextView tv_deal_title;
        public TextView tv_deal_all;
        public TextView tv_deal_num;
        public ImageView iv_deal_expand;
        public LinearLayout llItemContent;
        public RecyclerView rv_deal_list;
        public LinearLayout top_ll;

        public DealItemAdapter dealItemAdapter;
        public List<DealItemInfoEntity> dealList;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_deal_expand = itemView.findViewById(R.id.iv_deal_expand);
            tv_deal_title = itemView.findViewById(R.id.tv_deal_title);
            tv_deal_num = itemView.findViewById(R.id.tv_deal_num);
            tv_deal_all = itemView.findViewById(R.id.tv_deal_all);
            llItemContent = itemView.findViewById(R.id.llItemContent);
            rv_deal_list = itemView.findViewById(R.id.rv_deal_list);
            top_ll = itemView.findViewById(R.id.top_ll);
            tv_nodata = itemView.findViewById(R.id.tv_nodata);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so getItemViewType and onBindViewHolder are never reached
        // with a null list.
        return mlist == null ? 0 : mlist.size();
    }

    public static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_nodata;
        public TextView tv_des;
        public LinearLayout rootEmptyLy;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            tv_des = itemView.findViewById(R.id.tv_des);
            iv_nodata = itemView.findViewById(R.id.iv_nodata);
            rootEmptyLy = itemView.findViewById(R.id.rootEmptyLy);
        }
    }

}
