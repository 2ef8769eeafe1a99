/*
 * Binds room users into a chat recipient list, with one pseudo user standing for "everyone" in the
 * room. That entry shows the "all" label and a check mark when it is the current chat target.
 * Other users show a check mark only when they are the target and report a version of 15 or
 * higher; older clients get a note group instead. The list type and filter text from setListType
 * are read on every bind, and list type 2 colours the matched part of each name.
 */
package com.zalnotra.adapter;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.zalnotra.R;
import com.zalnotra.utils.ChatManager;
import com.velmeren.room.entity.RoomUser;

import java.util.List;

public class ChatUserListAdapter extends BaseRecyclerViewAdapter<RoomUser> {

    /**
     * Substring searched for in nicknames when listType is 2.
     */
    private String filterString;
    /**
     * Value 2 turns on filtered, highlighted names in setUserName; any other value shows names
     * unchanged.
     */
    private int listType;

    public ChatUserListAdapter(Context context, List<RoomUser> data, int  itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    public void setListType(int listType,String filterString){
        this.listType=listType;
        this.filterString=filterString;
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, RoomUser roomUser, int position) {
        ImageView iv_select=holder.getImageView(R.id.iv_select);
        TextView tv_touser = holder.getTextView(R.id.tv_touser);
        TextView tv_user_role = holder.getTextView(R.id.tv_user_role);
        Group group_note=(Group)holder.getView(R.id.group_note);

        // Matches the "to all" entry by peer id. INVISIBLE rather than GONE keeps the check mark's
        // space, so names stay aligned across rows.
        if (TextUtils.equals(RoomPubMsgToIdUtil.getInstance().getToAll(), roomUser.getPeerId())) {
            if (TextUtils.equals(ChatManager.getInstance().getChatUser().getPeerId(),roomUser.getPeerId())) {
                iv_select.setVisibility(View.VISIBLE);
            } else {
                iv_select.setVisibility(View.INVISIBLE);
            }
            tv_touser.setText(mContext.getResources().getString(R.string.tk_all));
            tv_touser.setSelected(true);
            tv_user_role.setVisibility(View.GONE);
            group_note.setVisibility(View.GONE);
        } else {
            // The version string is parsed as a whole number. For example, "15" or "16" makes the
            // row selectable and hides the note. An empty version, or "14", leaves the row
            // unselected and shows the note group.
            if(!TextUtils.isEmpty(roomUser.getTkVersion()) && Integer.parseInt(roomUser.getTkVersion()) >=15){
                iv_select.setVisibility(TextUtils.equals(ChatManager.getInstance().getChatUser().getPeerId(), roomUser.getPeerId()) ? View.VISIBLE : View.INVISIBLE);
                tv_touser.setSelected(true);
                group_note.setVisibility(View.GONE);
            }else{
                iv_select.setVisibility(View.INVISIBLE);
                tv_touser.setSelected(false);
                group_note.setVisibility(View.VISIBLE);
            }
            setUserName(tv_touser, roomUser.getNickName());
            // Role 0 is labelled teacher and role 1 assistant. Every other role hides the label.
            if (roomUser.getRole()== 0) {
                tv_user_role.setVisibility(View.VISIBLE);
                tv_user_role.setText(R.string.teacher);
            } else if (1 == roomUser.getRole()) {
                tv_user_role.setVisibility(View.VISIBLE);
                tv_user_role.setText(R.string.assistant);
            } else {
                tv_user_role.setVisibility(View.GONE);
            }
        }

    }

    /**
     * In list type 2 only the first occurrence of the filter is coloured. For example, name "Anna"
     * with filter "nn" gives start 1 and a span over 1..3. INCLUSIVE_EXCLUSIVE means text typed at
     * the span's start takes the colour, but text at its end does not.
     */
    private void setUserName(TextView tvName,String name){
        if(2==listType){
            if(name.contains(filterString)){
                int start = name.indexOf(filterString);
                SpannableStringBuilder spannable = new SpannableStringBuilder(name);

                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.tk_color_0099ff,null));
                spannable.setSpan(span, start, start+filterString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tvName.setText(spannable);
            }
        }else{
            tvName.setText(name);
        }
    }

}
