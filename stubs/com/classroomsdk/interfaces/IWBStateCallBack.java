// Stand-in for the whiteboard SDK's callback to the room activity.
package com.classroomsdk.interfaces;

import com.classroomsdk.bean.ShareDoc;
import org.json.JSONObject;

public interface IWBStateCallBack {
    void onAssessment(int isVisible, JSONObject data);

    void onWhiteBoradAction(String stateJson, boolean isWhiteBoardData);

    void onDownloadProgress(int totalSize, int downloadedSize);

    void onRoomDocChange(boolean isInList, boolean isPPT, ShareDoc shareDoc);

    void hideDownload(boolean hide);

    void onWhiteBoradZoom(boolean isZoom, boolean isCenter);
}
