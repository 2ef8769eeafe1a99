// Stand-in for the whiteboard SDK's blank-board backgrounds: each added board page has a
// background type; the room shares them as the saved "WhiteBoardChangeBg" message.
package com.classroomsdk.utils;

import com.classroomsdk.bean.WBChangeBean;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardChangeBgUtil {
    /** The room's board pages and their backgrounds; null until known. */
    public static WBChangeBean wbChangeBean;
    /** The background type of the board page shown here. */
    private static int localType;

    /** This device shows board page `page`: its background type is taken. */
    public static void studentLocalChangeWB(int page) {
        if (wbChangeBean == null) return;
        for (WBChangeBean.PageBean p : wbChangeBean.getPage()) if (p.getCurrpage() == page) localType = p.getType();
    }

    public static void sendChangeWbBg(WBChangeBean bean) {
        wbChangeBean = bean;
        try {
            JSONArray pages = new JSONArray();
            for (WBChangeBean.PageBean p : bean.getPage()) pages.put(new JSONObject().put("currpage", p.getCurrpage()).put("type", p.getType()));
            TKRoomManager.getInstance().pubMsg("WhiteBoardChangeBg", "WhiteBoardChangeBg", RoomPubMsgToIdUtil.getInstance().getToAll(),
                    new JSONObject().put("page", pages), true, "ClassBegin", null);
        } catch (JSONException ignored) {
        }
    }
}
