/*
 * Manages placeholder TextViews that stand in for a video tile. Each placeholder is tagged with a
 * peer id, added to the tile parent's parent and labelled with the user's nickname. addZhanWei
 * creates one, cleanPlaceHolder removes placeholders matching a peer id, and cleanZhanwei removes
 * every TextView child that has a non-empty tag.
 */
package com.quarero.layout;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.thirdpartysource.lang3.StringUtils;
import com.zalnotra.R;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

public class TkVideoZhanweiUtils {

    public static void addZhanWei(VideoItemToMany videoItemToMany, RelativeLayout.LayoutParams layoutParams) {
        // A placeholder is only made when isOnlyShowTeachersAndVideos is set or the item is the
        // local user with role 0. Otherwise the call does nothing.
        if (videoItemToMany.isOnlyShowTeachersAndVideos || (videoItemToMany.peerid.equals(TKUserUtil.mySelf_peerId()) && videoItemToMany.role == 0)) {
            // Earlier placeholders tagged with the same peer id are removed from the container
            // before the new one is added.
            cleanPlaceHolder((ViewGroup) videoItemToMany.parent.getParent(), videoItemToMany.peerid);

            TextView zhanwei = new TextView(videoItemToMany.parent.getContext());
            // The peer id tag is how cleanPlaceHolder and cleanZhanwei find this view later.
            zhanwei.setTag(videoItemToMany.peerid);
            zhanwei.setBackgroundResource(R.drawable.bg_corners);
            zhanwei.setEllipsize(TextUtils.TruncateAt.END);
            zhanwei.setMaxLines(1);
            zhanwei.setGravity(Gravity.CENTER);
            zhanwei.setTextColor(videoItemToMany.parent.getContext().getResources().getColor(R.color.white));
            zhanwei.setTextSize(18);
            if (!TextUtils.isEmpty(videoItemToMany.peerid)) {
                String peerId;
                // Peer ids containing ":" are resolved to a user id through DoubleShotUtils before
                // the lookup. If no user is found, the text stays empty.
                if (videoItemToMany.peerid.contains(":")) {
                    peerId = DoubleShotUtils.getInstance().getUserId(videoItemToMany, true);
                } else {
                    peerId = videoItemToMany.peerid;
                }
                RoomUser user = TKRoomManager.getInstance().getUser(peerId);
                if (user != null) {
                    zhanwei.setText(user.getNickName());
                }
            }
            zhanwei.setPadding(20, 10, 10, 20);
            // The placeholder takes the position and size the layout computed for the video tile.
            zhanwei.setLayoutParams(layoutParams);
            ((ViewGroup) videoItemToMany.parent.getParent()).addView(zhanwei);
        }

    }

    public static void cleanZhanwei(ViewGroup rel_students) {
        for (int k = 0; k < rel_students.getChildCount(); k++) {
            // Any TextView whose tag has non-empty text is removed, whether or not addZhanWei
            // created it.
            if (rel_students.getChildAt(k) instanceof TextView && rel_students.getChildAt(k).getTag() != null && !TextUtils.isEmpty(rel_students.getChildAt(k).getTag().toString())) {
                rel_students.removeView(rel_students.getChildAt(k));
                // stay on this index, the next child has moved into it
                k--;
            }
        }
    }

    public static void cleanPlaceHolder(ViewGroup rel_students, String peerId) {
        // A null container or a null or empty peerId leaves the children unchanged.
        if (rel_students == null) {
            return;
        }
        if (StringUtils.isNotEmpty(peerId)) {
            for (int k = 0; k < rel_students.getChildCount(); k++) {
                // A child matches when its tag equals the peer id string.
                if (rel_students.getChildAt(k) instanceof TextView && rel_students.getChildAt(k).getTag() != null && rel_students.getChildAt(k).getTag().equals(peerId)) {
                    rel_students.removeView(rel_students.getChildAt(k));
                }
            }
        }
    }

}
