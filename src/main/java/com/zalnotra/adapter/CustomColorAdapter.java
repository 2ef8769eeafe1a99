/*
 * Shows the user's custom paint colours as swatches, read from the shared static
 * PaintToolsResourceData.customColorList and capped at 20. Tablets and phones inflate different
 * layouts. Checked colours show their background ring. Taps are passed by position to the subclass
 * through onClickItem.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.painttools.PaintToolsResourceData;
import com.zalnotra.tools.Tools;

public abstract class CustomColorAdapter extends RecyclerView.Adapter<CustomColorAdapter.MyRecyclerHolder> {

    private Context mContent;
    private View view;

    public CustomColorAdapter(Context mContent) {
        this.mContent = mContent;
    }

    @Override
    public MyRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (Tools.isPad(mContent)) {
            view = LayoutInflater.from(mContent).inflate(R.layout.custom_color_adapter, viewGroup, false);
        } else {
            view = LayoutInflater.from(mContent).inflate(R.layout.custom_color_adapter_phone, viewGroup, false);
        }
        return new MyRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomColorAdapter.MyRecyclerHolder myRecyclerHolder, final int i) {
        // mutate() gives this swatch its own drawable state, so recolouring it does not recolour
        // other views sharing the same background. The background must be a GradientDrawable.
        GradientDrawable background = (GradientDrawable)myRecyclerHolder.viewCustomColor.getBackground().mutate();
        background.setColor(PaintToolsResourceData.customColorList.get(i).getColor());
        myRecyclerHolder.viewCustomColor.setBackgroundDrawable(background);

        // INVISIBLE keeps the ring's space, so checked and unchecked swatches stay the same size.
        myRecyclerHolder.viewCustomColorBg.setVisibility(PaintToolsResourceData.customColorList.get(i).isCheck()?View.VISIBLE:View.INVISIBLE);

        myRecyclerHolder.viewCustomColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, which indexes customColorList.
                onClickItem(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is cut off at 20 rows. For example, 25 custom colours show only entries 0 to
        // 19.
        if(PaintToolsResourceData.customColorList.size()>20){
            return 20;
        }
        return PaintToolsResourceData.customColorList.size();
    }

    public class MyRecyclerHolder extends RecyclerView.ViewHolder {
        private final View viewCustomColor;
        private final View viewCustomColorBg;

        public MyRecyclerHolder(View itemView) {
            super(itemView);
            viewCustomColor= itemView.findViewById(R.id.view_custom_color);
            viewCustomColorBg= itemView.findViewById(R.id.view_custom_color_bg);
        }
    }

    public abstract void onClickItem(int position);

}
