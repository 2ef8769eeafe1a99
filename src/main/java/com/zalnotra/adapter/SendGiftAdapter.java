/*
 * Shows gift images in an AdapterView, one per URL string, each wrapped in a Picture. Rows are
 * recycled through a ViewHolder, and the images are loaded with Glide.
 */
package com.zalnotra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.classroomsdk.thirdpartysource.glide.Glide;
import com.zalnotra.R;

import java.util.ArrayList;
import java.util.List;

public class SendGiftAdapter extends BaseAdapter {

    private List<Picture> pictures = new ArrayList<>();
    private Activity activity;

    /**
     * Copies the URLs into Pictures in order. The passed list is not kept, so later changes to it
     * are not shown.
     */
    public SendGiftAdapter(Activity context, List<String> stringList) {
        activity = context;
        for (int i = 0; i < stringList.size(); i++) {
            pictures.add(new Picture(stringList.get(i)));
        }
    }

    @Override
    public int getCount() {
        if (pictures != null) {
            return pictures.size();
        }
        return 0;

    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order rather than content.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled view, and caches the holder in the view's tag so
        // the lookup runs once per view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.tk_layout_send_gift_item, null);
            holder.image = convertView.findViewById(R.id.iv_send_gift_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Picture bean = pictures.get(position);

        // The load is skipped for a null or destroyed activity, since Glide refuses a destroyed
        // activity.
        if (activity != null && !activity.isDestroyed()) {
            Glide.with(activity).asDrawable().load(bean.getImageUrl()).into(holder.image);
        }

        return convertView;
    }

    class Picture {
        private String image_url;

        public Picture(String image_url) {
            this.image_url = image_url;

        }

        public String getImageUrl() {
            return image_url;
        }

    }

    class ViewHolder {
        public TextView title;
        public ImageView image;

    }
}
