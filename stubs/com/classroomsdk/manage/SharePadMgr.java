// Stand-in for the whiteboard SDK's board manager: the page shown on the board, the document
// server, and the listeners of the page bar and the mouse tool.
package com.classroomsdk.manage;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.bean.ShowPageBean;
import com.classroomsdk.interfaces.ShowPageInterface;
import com.velmeren.room.TKRoomManager;
import org.json.JSONObject;

public class SharePadMgr {
    private static final SharePadMgr INSTANCE = new SharePadMgr();

    /** The page state shown on the board. */
    public ShowPageBean mCurrentShareDoc;
    private SelectMouseListener selectMouseListener;
    private ShowPageInterface showPageListener;

    public interface SelectMouseListener {
        void selectMouse(boolean select);
    }

    public static SharePadMgr getInstance() {
        return INSTANCE;
    }

    public void setSelectMouseListener(SelectMouseListener listener) {
        selectMouseListener = listener;
    }

    public void setShowPageOnclichListener(ShowPageInterface listener) {
        showPageListener = listener;
    }

    /** The room's host (room property "host"). */
    public String getHost() {
        return TKRoomManager.getInstance().getRoomProperties().optString("host");
    }

    /** The document server ("docserveraddr", else the host). */
    public String getDocServerAddr() {
        JSONObject p = TKRoomManager.getInstance().getRoomProperties();
        return p.optString("docserveraddr", p.optString("host"));
    }

    /** Shows a page on the board; the page bar hears it. */
    public void displayPage(ShowPageBean bean, boolean isPage, boolean isMySelf) {
        mCurrentShareDoc = bean.clone();
        if (showPageListener != null) showPageListener.setShowPageBean(mCurrentShareDoc, isPage);
    }

    /** Redraws the page's drawing (none is kept here): the board shows that page. */
    public void refreshDoodling(ShowPageBean bean) {
        mCurrentShareDoc = bean.clone();
    }

    /** Another user picked the mouse tool (or the pen): the toolbar follows. */
    public void mouseSelected(boolean select) {
        if (selectMouseListener != null) selectMouseListener.selectMouse(select);
    }

    /** Shows the page picked locally (not sent to the room): the current document follows it. */
    public void showCourseSelectPage(ShowPageBean bean, boolean isPage) {
        mCurrentShareDoc = bean.clone();
        ShareDoc doc = WhiteBoradManager.getInstance().getCurrentFileDoc();
        if (doc != null && bean.getFiledata().getFileid().equals(doc.getFileid())) doc.setCurrentPage(bean.getFiledata().getCurrpage());
        if (showPageListener != null) showPageListener.SetShowPage(mCurrentShareDoc);
    }
}
