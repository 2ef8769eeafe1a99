/*
 * Sends the room's document requests to the server: listing the room's files, paging through the
 * course catalog, binding files and catalogs to the room, unbinding a document and renaming a
 * file. Every URL comes from the RoomVariable host and port, and most requests also send the room
 * serial from RoomInfo. Replies take different routes. The file list is posted through
 * TKNotificationCenter, while catalog pages and bind results go to one shared listener. Unbind and
 * rename publish room messages through TKRoomManager, and rename also updates the local document
 * copies held by WhiteBoradConfig and WhiteBoradManager.
 */
package com.zalnotra.net;

import android.text.TextUtils;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.common.Packager;
import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.manage.WhiteBoradManager;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.zalnotra.entity.SearchCourseBean;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomVariable;
import com.velmeren.room.TKNotificationCenter;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseRequestUtil {

    /**
     * Shared by onGetCourse and both bind methods; each call to setOnResponseCall replaces it.
     */
    private onResponseCall onResponseCall;

    public static CourseRequestUtil mInstance;

    public static CourseRequestUtil getmInstance() {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls get the same instance.
        synchronized (CourseRequestUtil.class) {
            if (mInstance == null) {
                mInstance = new CourseRequestUtil();
            }
            return mInstance;
        }
    }

    public void onGetFileList() {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/getroomfile";
        RequestParams requestParams = new RequestParams();
        requestParams.add("serial", RoomInfo.getInstance().getSerial());
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                // Success here is judged by the result field, not by code as in the other
                // requests. The roomfile array is passed on as it is, which is null when the key
                // is missing.
                if (response.optInt("result") == 0) {
                    // 1003: room file list notification
                    TKNotificationCenter.getInstance().postNotificationName(1003, response.optJSONArray("roomfile"));
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {

            }
        });
    }

    public void onGetCourse(final String keyword, String userID, int pageSize, String pid, final int isself) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/getCatalogV2";
        RequestParams requestParams = new RequestParams();
        requestParams.add("serial", RoomInfo.getInstance().getSerial());
        requestParams.add("companyid", RoomInfo.getInstance().getCompanyid());
        // The userID argument is sent as the index parameter, and the reply's own index is handed
        // back to the listener in its userID slot.
        requestParams.add("index", userID);
        requestParams.add("userid", RoomVariable.userid);
        requestParams.add("pid", pid);
        requestParams.add("keyword", keyword);
        requestParams.add("pagesize", String.valueOf(pageSize));
        // An isself of 1 is sent as "2"; any other value, such as 0, is sent as "1".
        requestParams.add("isself", isself == 1 ? "2" : "1");
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                if (response.optInt("code") == 0) {
                    JSONArray jsonArray = null;
                    try {
                        // getJSONArray throws when data is missing or not an array; that lands in
                        // the catch below, so no listener call is made.
                        jsonArray = response.getJSONArray("data");
                        List<SearchCourseBean> resBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is re-parsed from its string form. An element that is
                            // not a JSON object throws, which abandons the whole page, including
                            // beans already built, with no callback.
                            JSONObject obj = new JSONObject(jsonArray.get(i).toString());
                            // The opt getters turn missing fields into empty strings or 0 instead
                            // of throwing.
                            SearchCourseBean searchCourseBean = new SearchCourseBean(obj.optString("id"), obj.optString("title"), obj.optString("pid"), obj.optString("type"), obj.optString("filetype"), obj.optString("name"), obj.optString("uploadtime"), obj.optLong("size"), obj.optString("swfpath"), obj.optString("fileCount"), obj.optInt("fileprop"), obj.optString("downloadpath"), obj.optString("tailor"), obj.optString("companyid"), false, obj.optString("pagenum"), obj.optString("dynamicppt"), obj.optString("fileid"), obj.optString("isContentDocument"), obj.optInt("isshareuse"), obj.optInt("dynamicppt_thumb"), true, obj.optString("data_type"));
                            // A fileprop of 0, which is also the value when the key is missing,
                            // marks the bean as a general file.
                            searchCourseBean.setGeneralFile(obj.optInt("fileprop") == 0);
                            resBeans.add(searchCourseBean);
                        }
                        if (null != onResponseCall) {
                            // The listener gets the beans, the reply's index, isLastPage and
                            // fileCount, with both ints becoming 0 when absent.
                            onResponseCall.onSuccess(resBeans, response.optString("index"), response.optInt("isLastPage"), response.optInt("fileCount"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (null != onResponseCall) {
                        // isSearch is true when a non-empty keyword was sent; the message is
                        // always empty.
                        onResponseCall.onFailure(!TextUtils.isEmpty(keyword), "");
                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {

            }
        });
    }

    public void onBindCourseV1(Object[] fileids, Object[] catalogs) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/bandDucument";
        RequestParams requestParams = new RequestParams();
        requestParams.put("serial", RoomInfo.getInstance().getSerial());
        requestParams.put("companyid", RoomInfo.getInstance().getCompanyid());
        // The id arrays go into the request exactly as passed, with no per-item conversion, unlike
        // onBindCourse.
        requestParams.put("fileids", fileids);
        requestParams.put("catalogs", catalogs);
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                if (response.optInt("code") == 0) {
                    if (null != onResponseCall) {
                        onResponseCall.onBindSuccess();
                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {

            }
        });
    }

    public void onBindCourse(List<JSONObject> fileBeans, List<JSONObject> catalogBeans, int isself) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/bandDucumentV2";
        RequestParams requestParams = new RequestParams();
        List<Map> fileids = new ArrayList<>();
        List<Map> catalogs = new ArrayList<>();
        // Each file is reduced to a map of its fileid and companyid, and catalogs likewise with
        // catalogid; missing keys become empty strings, and empty input lists give empty lists in
        // the request.
        for (JSONObject bean : fileBeans) {
            Map fileidMap = new HashMap();
            fileidMap.put("fileid", bean.optString("fileid"));
            fileidMap.put("companyid", bean.optString("companyid"));
            fileids.add(fileidMap);
        }
        for (JSONObject bean : catalogBeans) {
            Map catalogMap = new HashMap();
            catalogMap.put("catalogid", bean.optString("catalogid"));
            catalogMap.put("companyid", bean.optString("companyid"));
            catalogs.add(catalogMap);
        }
        requestParams.put("serial", RoomInfo.getInstance().getSerial());
        requestParams.put("companyid", RoomInfo.getInstance().getCompanyid());
        requestParams.put("fileids", fileids);
        // Uses the same isself mapping as onGetCourse: 1 becomes "2" and anything else "1".
        requestParams.put("isself", isself == 1 ? "2" : "1");
        requestParams.put("catalogs", catalogs);
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                // Both bind requests report only a code-0 reply, through onBindSuccess, with no
                // details from the response.
                if (response.optInt("code") == 0) {
                    if (null != onResponseCall) {
                        onResponseCall.onBindSuccess();
                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {

            }
        });
    }

    public void onCancleBindCourse(final ShareDoc shareDoc) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/delBandDucumentV2";
        String fileidTag = "catalogId";
        // A data_type of exactly "1" sends the id under fileid; any other value, null included,
        // sends it under catalogId.
        if (TextUtils.equals("1", shareDoc.getData_type())) {
            fileidTag = "fileid";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("serial", RoomInfo.getInstance().getSerial());
        requestParams.add(fileidTag, shareDoc.getFileid());
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                try {
                    if (response.optInt("code") != 0) {
                        return;
                    }
                    // When the server accepts the unbind, the document is announced as deleted to
                    // the room's exauditor target with isDel set.
                    JSONObject docAttr = Packager.pageSendData(shareDoc);
                    docAttr.put("isDel", true);
                    TKRoomManager.getInstance().pubMsg("DocumentChange", "DocumentChange", RoomPubMsgToIdUtil.getInstance().getToExauditor(), docAttr.toString(), false, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {

            }
        });
    }

    public void onRenameCourse( final String fileid, final String tv) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/setFileName";
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", RoomInfo.getInstance().getCompanyid());
        requestParams.put("filename", tv);
        requestParams.put("fileid", fileid);
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                if (response.optInt("code") != 0) {
                    return;
                }
                // Once the server accepts the new name, the local document list is searched by
                // fileid. The break ends the walk after the first match, so only that document is
                // renamed and announced.
                for (ShareDoc shareDoc: WhiteBoradConfig.getsInstance().getDocList()) {
                    if (TextUtils.equals(shareDoc.getFileid(), fileid)) {
                        shareDoc.setFilename(tv);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("fileid",fileid);
                            jsonObject.put("filename",tv);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Announces the rename to everyone as a FileRename message carrying the
                        // fileid and the new filename.
                        TKRoomManager.getInstance().pubMsg("FileRename", "FileRename", RoomPubMsgToIdUtil.getInstance().getToAll(), jsonObject.toString(), false, "ClassBegin", "");
                        break;
                    }

                }
                // The current file and media documents are checked on their own, apart from the
                // list, so they take the new name whenever their fileid matches.
                if (TextUtils.equals(WhiteBoradManager.getInstance().getCurrentFileDoc().getFileid(), fileid)) {
                    WhiteBoradManager.getInstance().getCurrentFileDoc().setFilename(tv);
                }
                if (TextUtils.equals(WhiteBoradManager.getInstance().getCurrentMediaDoc().getFileid(), fileid)) {
                    WhiteBoradManager.getInstance().getCurrentMediaDoc().setFilename(tv);
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {

            }
        });
    }

    public void setOnResponseCall(CourseRequestUtil.onResponseCall onResponseCall) {
        this.onResponseCall = onResponseCall;
    }

    /**
     * onSuccess and onFailure come only from onGetCourse, and onBindSuccess from either bind
     * method.
     */
    public interface onResponseCall {
        void onSuccess(List<SearchCourseBean> list, String userID, int isLastPage, int pageTotal);

        void onFailure(boolean isSearch, String msg);

        void onBindSuccess();
    }
}
