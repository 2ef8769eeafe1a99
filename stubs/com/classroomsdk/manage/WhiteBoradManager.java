// Stand-in for the whiteboard SDK's document state: the room's document list, the file and the
// media being shown, the folder path of the file list, PPT steps by page, and the room
// activity's callback. The board follows the room's "ShowPage" messages (showPage) and its file list
// the "DocumentChange" ones (documentChange), and the page bar
// hears the page shown.
package com.classroomsdk.manage;

import org.json.JSONException;
import org.json.JSONObject;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.common.Packager;
import com.classroomsdk.interfaces.ShowPageInterface;
import com.classroomsdk.interfaces.IWBStateCallBack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhiteBoradManager {
    private static final WhiteBoradManager INSTANCE = new WhiteBoradManager();

    private final ShareDoc blankShareDoc = new ShareDoc();
    private final ArrayList<ShareDoc> docList = new ArrayList<>();
    private final ArrayList<String> fileFolderIdList = new ArrayList<>();
    private final HashMap<Integer, Integer> docStepMap = new HashMap<>();
    private ShareDoc currentFileDoc;
    private ShareDoc currentMediaDoc = new ShareDoc();
    IWBStateCallBack callBack;

    private WhiteBoradManager() {
        blankShareDoc.setFileid("0");
        blankShareDoc.setFilename("whiteboard");
        blankShareDoc.setFiletype("whiteboard");
        currentFileDoc = blankShareDoc;
    }

    public static WhiteBoradManager getInstance() {
        return INSTANCE;
    }

    /** The blank board (file id "0"), shown when no file is. */
    public ShareDoc getmBlankShareDoc() { return blankShareDoc; }
    public ShareDoc getCurrentFileDoc() { return currentFileDoc; }
    public ShareDoc getCurrentMediaDoc() { return currentMediaDoc; }
    public ArrayList<ShareDoc> getDocList() { return docList; }
    public ArrayList<String> getFileFolderIdList() { return fileFolderIdList; }
    public HashMap<Integer, Integer> getDocStepMap() { return docStepMap; }

    public void setCurrentFileDoc(ShareDoc doc) {
        if (doc == null) doc = blankShareDoc;
        if (doc != currentFileDoc) docStepMap.clear();
        currentFileDoc = doc;
    }

    public void setCurrentMediaDoc(ShareDoc doc) {
        currentMediaDoc = doc == null ? new ShareDoc() : doc;
    }

    /** Adds a document, replacing one with the same file id. */
    public void addDocList(ShareDoc doc) {
        for (int i = 0; i < docList.size(); i++) {
            String id = docList.get(i).getFileid();
            if (id != null && id.equals(doc.getFileid())) {
                docList.set(i, doc);
                return;
            }
        }
        docList.add(doc);
    }

    /** The room's file list changed ("DocumentChange" data): a file taken off (isDel) leaves the list. */
    public void documentChange(Object data) {
        JSONObject msg;
        try {
            msg = new JSONObject(String.valueOf(data));
        } catch (JSONException e) {
            return;
        }
        JSONObject f = msg.optJSONObject("filedata");
        if (f == null) return;
        String id = f.optString("fileid");
        if (msg.optBoolean("isDel")) for (int i = docList.size() - 1; i >= 0; i--) if (id.equals(docList.get(i).getFileid())) docList.remove(i);
    }

    public void setFileFolderIdList(List<String> ids) {
        fileFolderIdList.clear();
        if (ids != null) fileFolderIdList.addAll(ids);
    }

    /**
     * The room showed a document ("ShowPage" data): it becomes the board's file (the listed one with
     * that id, the blank board for "0"), at the page and with the page count given; the room activity
     * and the page bar are told.
     */
    public void showPage(Object data) {
        JSONObject f = null;
        try {
            f = new JSONObject(String.valueOf(data)).getJSONObject("filedata");
        } catch (JSONException e) {
            return;
        }
        String id = f.optString("fileid", "0");
        ShareDoc doc = "0".equals(id) ? blankShareDoc : null;
        for (ShareDoc d : docList) if (id.equals(d.getFileid())) doc = d;
        if (doc == null) {
            doc = new ShareDoc();
            doc.setFileid(id);
        }
        doc.setCurrentPage(f.optInt("currpage", 1));
        doc.setPagenum(f.optInt("pagenum", doc.getPagenum()));
        setCurrentFileDoc(doc);
        if (callBack != null) callBack.onRoomDocChange(false, doc.isDynamicPPT(), doc);
        ShowPageInterface pageBar = WhiteBoradConfig.getsInstance().showPageInterface;
        if (pageBar != null) pageBar.SetShowPage(Packager.getShowPageBean(doc));
    }

    /** The room's blank board has totalPage pages ("WBPageCount" data). */
    public void pageCount(Object data) {
        try {
            blankShareDoc.setPagenum(new JSONObject(String.valueOf(data)).getInt("totalPage"));
        } catch (JSONException ignored) {
        }
    }

    /** Zooms the board to full screen (or back); the room activity is told. */
    public void fullScreenToLc(boolean fullScreen, boolean isCenter) {
        if (callBack != null) callBack.onWhiteBoradZoom(fullScreen, isCenter);
    }
}
