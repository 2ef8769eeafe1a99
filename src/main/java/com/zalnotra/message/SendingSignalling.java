package com.zalnotra.message;

import com.velmeren.room.TKRoomManager;

/** The room messages the app sends. */
public class SendingSignalling {
    private static final SendingSignalling INSTANCE = new SendingSignalling();

    public static SendingSignalling getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a document (its "ShowPage" page data, json) to toId; in class the message is kept in the
     * room, so users who join later see the document too.
     */
    public void sendShowPageWithChangeCourse(String toId, String json, boolean classBegin) {
        // classBegin is passed as the keep-in-room flag, so a page shown before class is not kept
        // for users who join later.
        TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", toId, json, classBegin, null, null);
    }
}
