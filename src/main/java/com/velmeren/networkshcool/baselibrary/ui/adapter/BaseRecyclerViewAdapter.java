/*
 * Generic list adapter: it inflates item layouts by view type, tags each row with its bound
 * position, and sends row clicks to one listener. Subclasses implement only onBindData.
 * onBindViewHolder passes them the holder and the element at that position. The adapter is itself
 * the click listener of every row it creates, and onClick reads the position back from the row's
 * tag, so a row must be bound before its click reports a position. Each holder caches child views
 * by id, so repeated binds skip findViewById.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.tools.HttpTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter<T>.RecyclerViewHolder> implements View.OnClickListener
{
    private boolean isNeedScaleView = true;
    public Context mContext;    //上下文
    public List<T> mData;       //数据集
    public OnItemClickListener mListener;   //点击监听
    /**
     * Layout resources indexed by view type. The constructor puts its layout at index 0, and
     * setmLayoutIds appends more after it.
     */
    private List<Integer> mLayoutIds;//布局Id
    public BaseRecyclerViewAdapter(Context context, List<T> data, int layoutId)
    {
        mContext = context;
        mData = data;
        mLayoutIds = new ArrayList<>();
        mLayoutIds.add(layoutId);
    }
    /**
     * Replaces the list reference and requests a full rebind, so getItemCount then reports the new
     * list's size.
     */
    public void updateData(List<T> list)
    {
        mData = list;
        notifyDataSetChanged();
    }

    public void setNeedScaleView(boolean needScaleView)
    {
        isNeedScaleView = needScaleView;
    }
    public void setmLayoutIds(Integer layoutId)
    {
        mLayoutIds.add(layoutId);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is used as an index into mLayoutIds. RecyclerView's default view type is 0, so
        // the constructor's layout is used unless a subclass overrides getItemViewType.
        View view = LayoutInflater.from(mContext).inflate(mLayoutIds.get(viewType), parent, false);
        view.setOnClickListener(this);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position)
    {
        // Set again on every bind, so a recycled row reports its current position to onClick, not
        // the position it had before.
        holder.itemView.setTag(position);
        onBindData(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    protected abstract void onBindData(RecyclerViewHolder holder, T model, int position);//抽象方法

    @Override
    public void onClick(View v)
    {
        if (mListener != null)
        {
            // The tag is the Integer written in onBindViewHolder.
            mListener.onItemClick(this, v, (Integer) v.getTag());
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Child views keyed by resource id, filled on the first lookup of each id.
         */
        private SparseArray<View> mViews;   //集合
        public View RootView;
        public RecyclerViewHolder(View itemView)
        {
            super(itemView);
            RootView = itemView;
            mViews = new SparseArray<>();
        }

        public View getView(int ResId)
        {
            View view = mViews.get(ResId);
            if(view  == null)
            {
                view = itemView.findViewById(ResId);
                mViews.put(ResId, view);
            }

            return view;
        }
        public TextView getTextView(int ResId)
        {
            // All getters share one cache, so an id must always be requested as a type its view
            // really is, or this cast throws.
            TextView view = (TextView) mViews.get(ResId);
            if(view  == null)
            {
                view = itemView.findViewById(ResId);
                mViews.put(ResId, view);
            }

            return view;
        }
        public HttpTextView getHttpTextView(int ResId)
        {
            HttpTextView view = (HttpTextView) mViews.get(ResId);
            if(view  == null)
            {
                view = itemView.findViewById(ResId);
                mViews.put(ResId, view);
            }

            return view;
        }
        public ImageView getImageView(int ResId)
        {
            ImageView view = (ImageView) mViews.get(ResId);
            if(view == null)
            {
                view = itemView.findViewById(ResId);
                mViews.put(ResId, view);
            }

            return view;
        }

    }

    public interface OnItemClickListener
    {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }


}
