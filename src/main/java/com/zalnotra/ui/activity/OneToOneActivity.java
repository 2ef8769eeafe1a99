package com.zalnotra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.onetoone.OneToOneVideoItemTouchEvent;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.ui.holder.OneToOneRootHolder;
import com.zalnotra.ui.holder.VideoItem;
import com.zalnotra.ui.holder.VideoState;
import com.zalnotra.utils.TKUserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

import java.util.Iterator;

/**
 * The classroom of a one-to-one room (room type 0): the room's name and state above the board, and
 * in layout 0 a strip right of the board with the teacher's video tile (teacherItem) at its top and
 * the student's (studentVideoItem) under it. In class the teacher drags a tile onto the board and
 * pinches it (OneToOneVideoItemTouchEvent); the student's screen follows the places the teacher sends.
 */
public class OneToOneActivity extends BaseClassRoomActivity {
    public OneToOneRootHolder mRootHolder;
    public VideoItem teacherItem, studentVideoItem;
    /** A tile's size in the strip, and the size a tile takes when moved onto the board (pinching makes it no lower). */
    public int surfaceVideoWidth, surfaceVideoHeight, printWidth, printHeight;
    /** The room's video frame ratio, width to height. */
    public int wid_ratio, hid_ratio;
    /** The tile places heard before the screen had its size. */
    private String dragBeforeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_activity_one_to_one;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootHolder = new OneToOneRootHolder(this);
        wid_ratio = (int) RoomInfo.getInstance().getWid_ratio();
        hid_ratio = (int) RoomInfo.getInstance().getHid_ratio();
        RelativeLayout.LayoutParams menu = (RelativeLayout.LayoutParams) mRootHolder.lin_menu.getLayoutParams();
        menu.leftMargin = menu.rightMargin = allMargin;
        teacherItem = makeTile(0);
        studentVideoItem = makeTile(2);
        // Only a change in the strip's size lays it out again, so the layout passes that doLayout
        // itself causes do not call it again. The call is posted so that sizes are not changed
        // inside the running layout pass.
        mRootHolder.lin_menu.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol || b - t != ob - ot) v.post(this::doLayout);
        });
    }

    /**
     * Makes a tile for the role. It starts at size 0 until doLayout gives it its place in the
     * strip.
     */
    private VideoItem makeTile(int role) {
        VideoItem item = new VideoItem(this);
        item.role = role;
        item.isFirstMove = true;
        item.parent.setClickable(true); // takes the press, so the drag after it reaches the tile's touch listener
        mRootHolder.lin_menu.addView(item.parent, new RelativeLayout.LayoutParams(0, 0));
        return item;
    }

    /** Layout 0: the strip is a quarter of the width at most (two tiles in the room's ratio fill its height); the board takes the rest. */
    private void doLayout() {
        int w = mRootHolder.lin_menu.getWidth(), h = mRootHolder.lin_menu.getHeight();
        // Halving comes before the ratio, in integers. For example, w 1600, h 720, allMargin 16
        // and ratio 4:3 give min(400, 352 * 4 / 3 = 469) = 400 wide and 300 high. Two tiles then
        // take 616 of the 720. The ratios must not be 0.
        surfaceVideoWidth = Math.min(w / 4, (h - allMargin) / 2 * wid_ratio / hid_ratio);
        surfaceVideoHeight = surfaceVideoWidth * hid_ratio / wid_ratio;
        printWidth = surfaceVideoWidth;
        printHeight = surfaceVideoHeight;
        RelativeLayout.LayoutParams board = (RelativeLayout.LayoutParams) mRootHolder.rel_wb_container.getLayoutParams();
        board.leftMargin = allMargin;
        // For example, 1600 - 400 - 16 = 1184 for the board.
        board.width = w - surfaceVideoWidth - allMargin;
        board.height = h;
        mRootHolder.rel_wb_container.setLayoutParams(board);
        // Only tiles still in their place move with the new size. A tile out on the board keeps
        // its place.
        for (VideoItem item : new VideoItem[]{teacherItem, studentVideoItem}) {
            if (item.videoState == VideoState.defult) resetVideoMove(item.role);
        }
        // Replays the last places heard early. onVideoDrag clears them once the tile size is above
        // 0.
        if (dragBeforeLayout != null) onVideoDrag(dragBeforeLayout);
    }

    /** The place of the tile of the role (0 the teacher's, else the student's) in the strip. */
    private RelativeLayout.LayoutParams slot(int role) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(surfaceVideoWidth, surfaceVideoHeight);
        // The tile sits flush against the strip's right edge.
        p.leftMargin = mRootHolder.lin_menu.getWidth() - surfaceVideoWidth;
        // The student's tile sits under the teacher's, with a gap of allMargin.
        p.topMargin = role == 0 ? 0 : surfaceVideoHeight + allMargin;
        return p;
    }

    /** While the tile of the role is off its place, the place shows its user's name. */
    public void showOrHideMovePlaceholder(int role, boolean show) {
        TextView holder = role == 0 ? mRootHolder.tk_teacher_placeholder : mRootHolder.tk_student_placeholder;
        // The name is copied when the placeholder is shown. A later rename does not reach it.
        holder.setText((role == 0 ? teacherItem : studentVideoItem).txt_name.getText());
        holder.setLayoutParams(slot(role));
        holder.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Puts the tile of the role back in its place in the strip. */
    public void resetVideoMove(int role) {
        VideoItem item = role == 0 ? teacherItem : studentVideoItem;
        item.videoState = VideoState.defult;
        item.isDrag = false;
        item.moveLeft = item.moveTop = 0;
        RelativeLayout.LayoutParams home = slot(role);
        item.parent.setLayoutParams(home);
        item.setParentLayoutParamt(home);
        showOrHideMovePlaceholder(role, false);
    }

    private VideoItem tileOf(String peerId) {
        return peerId.equals(teacherItem.peerid) ? teacherItem : peerId.equals(studentVideoItem.peerid) ? studentVideoItem : null;
    }

    /** The teacher takes the teacher's tile and a student the student's while it is free: it shows the user's name and video, and follows touches. */
    private void seat(RoomUser user) {
        VideoItem item = user.getRole() == 0 ? teacherItem : user.getRole() == 2 ? studentVideoItem : null;
        // A tile already held keeps its user, so a second user of the same role gets none. Roles
        // other than 0 and 2 get no tile.
        if (item == null || !item.peerid.isEmpty()) return;
        item.peerid = user.getPeerId();
        item.txt_name.setText(user.getNickName());
        OneToOneVideoItemTouchEvent.eventProcess(item, this);
        // Publish states 2 and 3 play the video at once, as status 1 does.
        if (user.getPublishState() == 2 || user.getPublishState() == 3) onUserVideoStatus(item.peerid, 1, null);
    }

    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        seat(TKRoomManager.getInstance().getMySelf());
    }

    @Override
    public void onUserJoined(RoomUser user, boolean inList) {
        super.onUserJoined(user, inList);
        seat(user);
    }

    @Override
    public void onUserLeft(RoomUser user) {
        super.onUserLeft(user);
        // Video is stopped before peerid is cleared, since unPlayVideo needs the peer id.
        VideoItem item = tileOf(user.getPeerId());
        if (item == null) return;
        TKRoomManager.getInstance().unPlayVideo(item.peerid);
        item.peerid = "";
        item.txt_name.setText("");
        // An empty tile ignores touches. seat hands the tile to eventProcess again for its next
        // user.
        item.parent.setOnTouchListener(null);
        resetVideoMove(item.role);
    }

    @Override
    public void onUserVideoStatus(String peerId, int status, String deviceId) {
        VideoItem item = tileOf(peerId);
        if (item == null) return;
        // Status 1 plays the video and fills the tile. Any other status stops it.
        if (status == 1) TKRoomManager.getInstance().playVideo(peerId, item.sf_video, RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        else TKRoomManager.getInstance().unPlayVideo(peerId);
    }

    /** "videoDraghandle": the tile places the teacher sent. */
    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
        super.onRemotePubMsg(id, name, ts, data, inList, fromId);
        // Messages this user sent are skipped. Null data becomes "null", which fails to parse and
        // is dropped.
        if ("videoDraghandle".equals(name) && !TKUserUtil.mySelf_peerId().equals(fromId)) onVideoDrag(String.valueOf(data));
    }

    /** Class over: the tiles go back to the strip. */
    @Override
    public void onRemoteDelMsg(String name, Object data, boolean inList, long ts, String fromId) {
        super.onRemoteDelMsg(name, data, inList, ts, fromId);
        // Before the first layout, the strip sizes are 0. doLayout puts the tiles in their places
        // then anyway.
        if ("ClassBegin".equals(name) && surfaceVideoWidth > 0) {
            resetVideoMove(0);
            resetVideoMove(2);
        }
    }

    /** {otherVideoStyle: {peer: {percentLeft, percentTop, isDrag}}}: a dragged tile goes there on the board, the others back to the strip. */
    private void onVideoDrag(String data) {
        // Before the first layout, only the latest message is kept: each one replaces the one
        // before.
        dragBeforeLayout = surfaceVideoWidth == 0 ? data : null;
        if (dragBeforeLayout != null) return;
        try {
            JSONObject styles = new JSONObject(data).getJSONObject("otherVideoStyle");
            for (Iterator<String> it = styles.keys(); it.hasNext(); ) {
                String peerId = it.next();
                VideoItem item = tileOf(peerId);
                // An entry that is not a JSON object throws here and ends the whole message.
                JSONObject style = styles.getJSONObject(peerId);
                if (item == null) continue;
                // A missing isDrag counts as false, so the tile goes back to the strip.
                if (!style.optBoolean("isDrag")) {
                    resetVideoMove(item.role);
                    continue;
                }
                showOrHideMovePlaceholder(item.role, true);
                // A missing percent comes through as NaN.
                OneToOneVideoItemTouchEvent.doMoveLayoutWithRemote(this, item, (float) style.optDouble("percentLeft"), (float) style.optDouble("percentTop"));
            }
        } catch (JSONException e) {
            // A message that cannot be read moves no further tiles. The tiles already moved stay
            // where they are.
            e.printStackTrace();
        }
    }
}
