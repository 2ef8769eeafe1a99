/*
 * Fills each chat row from the list passed in, held by reference, so changes the caller makes
 * appear on the next notify. A row shows either the text or, for an image-only message with an
 * image address, the name alone above a Glide-loaded picture whose tap hands the address to the
 * registered listener. setTranslation only switches visibility on the translation views of a row
 * already bound.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnotra.R;
import com.zalnotra.entity.ChatData;
import com.zalnotra.tools.HttpTextView;
import com.zalnotra.ui.view.ChlistView;

import java.util.List;

/**
 * The room chat list: system lines, and users' lines as "name: text" or a picture (msgtype
 * "onlyimg"; a tap on it goes to the image click listener).
 */
public class ChatListAdapter extends BaseAdapter {
    private final List<ChatData> list;
    private final Context context;
    private final ChlistView listView;
    private boolean isVLive;
    private OnChatListImageClickListener imageClickListener;

    public interface OnChatListImageClickListener {
        void onChatListImageClick(String imageUrl);
    }

    public ChatListAdapter(List<ChatData> list, Context context, ChlistView listView) {
        this.list = list;
        this.context = context;
        this.listView = listView;
    }

    public void setVLiveType(boolean isVLive) {
        this.isVLive = isVLive;
    }

    public void setOnChatListImageClickListener(OnChatListImageClickListener listener) {
        this.imageClickListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so each bind below resets the text, colour and
        // image visibility left by an earlier message.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.tk_item_vlive_chat, parent, false);
        final ChatData chat = list.get(position);
        HttpTextView msg = row.findViewById(R.id.txt_ch_msg);
        ImageView image = row.findViewById(R.id.img_chat_image);
        // An "onlyimg" message with no image address falls back to a text line.
        boolean picture = "onlyimg".equals(chat.getMsgtype()) && !TextUtils.isEmpty(chat.getImage());
        // System lines and lines without a user get no prefix; others read "<nickname>:
        // <message>".
        String name = chat.isStystemMsg() || chat.getUser() == null ? "" : chat.getUser().getNickName() + ": ";
        msg.setUrlText(name + (picture ? "" : chat.getMessage()));
        // System lines get one colour and user lines white, both looked up with the theme-less
        // getColor(int).
        msg.setTextColor(context.getResources().getColor(chat.isStystemMsg() ? R.color.color_BA4803_ : R.color.white));
        image.setVisibility(picture ? View.VISIBLE : View.GONE);
        // The click listener is set only for pictures; a reused row may keep an earlier one, but
        // its image is hidden then.
        if (picture) {
            Glide.with(image).load(chat.getImage()).into(image);
            image.setOnClickListener(v -> {
                if (imageClickListener != null) imageClickListener.onChatListImageClick(chat.getImage());
            });
        }
        return row;
    }

    /** Line pos has been translated: its row shows the translation under the text and no translate button. */
    public void setTranslation(ChatData chat, int pos, HttpTextView msg, TextView translation, ImageView translate, View line) {
        // Only visibility changes here; the translation text is not set by this method.
        translate.setVisibility(View.GONE);
        translation.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }
}
