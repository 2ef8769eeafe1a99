// Stand-in for the whiteboard SDK's entry point: makes the board fragments, keeps the drawing
// tool settings (in GlobalToolsType), and moves between documents and pages; a page change the
// room should see is published as the "ShowPage" message.
package com.classroomsdk.manage;

import android.app.Activity;
import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.bean.ShowPageBean;
import com.classroomsdk.common.GlobalToolsType;
import com.classroomsdk.common.Packager;
import com.classroomsdk.common.ToolsFormType;
import com.classroomsdk.common.ToolsPenType;
import com.classroomsdk.common.ToolsType;
import com.classroomsdk.fragment.FaceShareFragment;
import com.classroomsdk.fragment.WBFragment;
import com.classroomsdk.interfaces.IWBStateCallBack;
import com.classroomsdk.interfaces.OnPaintPadLinkQuareroListener;
import com.classroomsdk.interfaces.ShowPageInterface;
import com.velmeren.room.TKRoomManager;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoradConfig {
    private static final WhiteBoradConfig INSTANCE = new WhiteBoradConfig();

    private WBFragment wbFragment;
    private FaceShareFragment faceShareFragment;
    ShowPageInterface showPageInterface;
    private OnPaintPadLinkQuareroListener paintListener;

    public static WhiteBoradConfig getsInstance() {
        return INSTANCE;
    }

    /** The web board; an activity that is an IWBStateCallBack hears the board's events. */
    public WBFragment CreateWhiteBorad(Activity activity) {
        if (activity instanceof IWBStateCallBack) WhiteBoradManager.getInstance().callBack = (IWBStateCallBack) activity;
        if (wbFragment == null) wbFragment = new WBFragment();
        return wbFragment;
    }

    /** The native drawing board, inset by margin px. */
    public FaceShareFragment CreateWhiteBoardView(int margin) {
        if (faceShareFragment == null) faceShareFragment = FaceShareFragment.newInstance(margin);
        return faceShareFragment;
    }

    public void SetFaceShareSize(int width, int height) {
        if (faceShareFragment != null) faceShareFragment.setSize(width, height);
    }

    public ArrayList<ShareDoc> getDocList() { return WhiteBoradManager.getInstance().getDocList(); }
    public ShareDoc getCurrentFileDoc() { return WhiteBoradManager.getInstance().getCurrentFileDoc(); }
    public ShareDoc getCurrentMediaDoc() { return WhiteBoradManager.getInstance().getCurrentMediaDoc(); }
    public void setCurrentFileDoc(ShareDoc doc) { WhiteBoradManager.getInstance().setCurrentFileDoc(doc); }
    public void setCurrentMediaDoc(ShareDoc doc) { WhiteBoradManager.getInstance().setCurrentMediaDoc(doc); }

    /** The file server: room property "fileserver", else the host. */
    public String getFileServierUrl() {
        JSONObject p = TKRoomManager.getInstance().getRoomProperties();
        return p.optString("fileserver", p.optString("host"));
    }

    /** The file server's port: room property "fileport", else the room's port. */
    public int getFileServierPort() {
        JSONObject p = TKRoomManager.getInstance().getRoomProperties();
        return p.optInt("fileport", p.optInt("port", 443));
    }

    /** Shows a document on this device only: the board, the page bar and the activity follow it. */
    public void localChangeDoc(ShareDoc doc) {
        WhiteBoradManager.getInstance().setCurrentFileDoc(doc);
        ShowPageBean bean = Packager.getShowPageBean(doc);
        SharePadMgr.getInstance().mCurrentShareDoc = bean;
        if (showPageInterface != null) showPageInterface.SetShowPage(bean);
        IWBStateCallBack cb = WhiteBoradManager.getInstance().callBack;
        if (cb != null) cb.onRoomDocChange(false, doc.isDynamicPPT(), doc);
    }

    /** Takes a file off the room's list; in class the room is told with a "DocumentChange" (isDel). */
    public void delRoomFile(ShareDoc doc, String serial, boolean isClassBegin) {
        WhiteBoradManager m = WhiteBoradManager.getInstance();
        m.getDocList().remove(doc);
        if (doc == m.getCurrentFileDoc()) localChangeDoc(m.getmBlankShareDoc());
        if (doc == m.getCurrentMediaDoc()) m.setCurrentMediaDoc(null);
        if (!isClassBegin) return;
        try {
            JSONObject data = Packager.pageSendData(doc).put("isDel", true).put("serial", serial);
            TKRoomManager.getInstance().pubMsg("DocumentChange", "DocumentChange", RoomPubMsgToIdUtil.getInstance().getToExauditor(), data, false, null, null);
        } catch (JSONException ignored) {
        }
    }

    public void setToolsType(ToolsType type) {
        GlobalToolsType.global_type = type;
    }

    public void setmToolsPenType(ToolsPenType type) { GlobalToolsType.global_pentype = type; }
    public void setmToolsPenColor(int color) { GlobalToolsType.global_pencolor = color; }
    public void setmToolsPenProgress(int size) { GlobalToolsType.global_pensize = size; }
    public void setmToolsFontColor(int color) { GlobalToolsType.global_fontcolor = color; }
    public void setmToolsFontSize(int size) { GlobalToolsType.global_fontsize = size; }
    public void setmToolsFormType(ToolsFormType type) { GlobalToolsType.global_formtype = type; }
    public void setmToolsFormColor(int color) { GlobalToolsType.global_formcolor = color; }
    public void setmToolsFormWidth(int size) { GlobalToolsType.global_formsize = size; }
    public void setmToolsEraserWidth(int size) { GlobalToolsType.global_erasersize = size; }

    /** Hides (true) or shows the drawings on the board. */
    public void setHideDraw(boolean hide) {
        if (faceShareFragment != null) faceShareFragment.setDrawingHidden(hide);
    }

    /** Puts the native board above (true) or below the web board. */
    public void setVisibilityTop(boolean top) {
        if (faceShareFragment != null && faceShareFragment.getView() != null) {
            if (top) faceShareFragment.getView().bringToFront();
            else faceShareFragment.getView().setTranslationZ(-1f);
        }
    }

    public void setPaintScaleUpdate(OnPaintPadLinkQuareroListener listener) {
        paintListener = listener;
    }

    public void setShowPageInterface(ShowPageInterface listener) {
        showPageInterface = listener;
    }

    public void skipToPageNum(int page, boolean send) {
        skipToPageNum(page, 0, send);
    }

    /** Goes to page (and PPT step) of the current file; send: the room sees it ("ShowPage", saved). */
    public void skipToPageNum(int page, int step, boolean send) {
        ShareDoc doc = getCurrentFileDoc();
        if (page < 1 || page > Math.max(doc.getPagenum(), 1)) return;
        doc.setCurrentPage(page);
        WhiteBoradManager.getInstance().getDocStepMap().put(page, step);
        ShowPageBean bean = Packager.getShowPageBean(doc);
        bean.getFiledata().setPptstep(step);
        SharePadMgr.getInstance().mCurrentShareDoc = bean;
        if (showPageInterface != null) showPageInterface.SetShowPage(bean);
        if (send) {
            TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", RoomPubMsgToIdUtil.getInstance().getToAll(), bean.toString(), true, null, null);
        }
    }
}
