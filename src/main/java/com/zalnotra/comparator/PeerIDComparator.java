/*
 * Orders video tiles by peer id string, ascending or descending according to isUp. There is one
 * exception: when both ids contain a colon and DoubleShotUtils maps them to the same user, the
 * tile whose id equals that user's peer id, a colon and the main camera goes first, whatever the
 * flag says.
 */
package com.zalnotra.comparator;

import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.utils.DoubleShotUtils;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.util.Comparator;

public class PeerIDComparator implements Comparator<VideoItemToMany> {

    /**
     * Ascending by default; setisUp(false) reverses only the string comparison, not the
     * main-camera rule above it.
     */
    private boolean isUp = true;

    public void setisUp(boolean isUp) {
        this.isUp = isUp;
    }

    @Override
    public int compare(VideoItemToMany o1, VideoItemToMany o2) {
        if (o1.getPeerid().contains(":") && o2.getPeerid().contains(":")) {
            if (DoubleShotUtils.getInstance().getUserId(o1, true).equals(DoubleShotUtils.getInstance().getUserId(o2, true))) {
                RoomUser user = TKRoomManager.getInstance().getUser(DoubleShotUtils.getInstance().getUserId(o1, true));
                // If the room has no such user, the pair falls through to the plain string
                // comparison below.
                if (user != null) {
                    if (o1.getPeerid().equals(user.getPeerId() + ":" + user.getTkMainCamera()))
                        return -1;
                    else
                        return 1;
                }
            }
        }
        String userID1 = o1.getPeerid();
        String userID2 = o2.getPeerid();
        if (isUp)
            return userID1.compareTo(userID2);
        else
            return userID2.compareTo(userID1);
    }

}
