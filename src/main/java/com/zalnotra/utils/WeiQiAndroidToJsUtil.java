/*
 * Connects a board game web page in a WebView to room messaging in both directions. The page calls
 * webFormAction with JSON whose "type" picks whether its "data" is published as a room message or
 * a published move is deleted. remoteMsg goes the other way: it wraps incoming data in JSON and
 * calls nativeToWebFormAction in the page. The WebView is kept in a static field set by the
 * constructor, so remoteMsg reaches a page only after an instance exists, and the most recently
 * constructed instance's view receives it.
 */
package com.zalnotra.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.zalnotra.room.RoomSession;
import com.velmeren.room.TKRoomManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiQiAndroidToJsUtil {

    Context context;
    /**
     * Static and shared by every instance; the constructor overwrites it each time.
     */
    private static WebView webView;
    /**
     * Counts play moves this instance has published and numbers their ids, so the first play is
     * WeiQi_playId_1, the second WeiQi_playId_2, and so on.
     */
    private int number = 0;

    //定义JS需要调用的方法
    //被JS调用的方法必须加入@JavascriptInterface注解
    public WeiQiAndroidToJsUtil(Context context, WebView webView) {
        this.context = context;
        WeiQiAndroidToJsUtil.webView = webView;
    }

    @JavascriptInterface
    public void webFormAction(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // get throws JSONException when "type" is absent, and the catch at the end only logs
            // it.
            if (!TextUtils.isEmpty((String) jsonObject.get("type"))) {


                if (((String) jsonObject.get("type")).equals("webFormAction_play")) {
                    // Incremented before the id is built, so back can rebuild the newest id from
                    // the current value.
                    number++;
                    String msgId = "WeiQi_playId_" + number;
                    // During class the message goes to the target from getToExauditor, otherwise
                    // to the local user's own peer id; the payload is the "data" value as a
                    // string.
                    TKRoomManager.getInstance().pubMsg("WeiQi_play", msgId, RoomSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToExauditor() : TKUserUtil.mySelf().getPeerId(), jsonObject.get("data").toString(), true, "ClassBegin", "");

                } else if (((String) jsonObject.get("type")).equals("webFormAction_back")) {

                    if (number < 0) {
                        return;
                    }


                    // Deletes the newest play's id and then lowers the count, so after three plays
                    // a back removes WeiQi_playId_3 and leaves number at 2.
                    String msgId = "WeiQi_playId_" + number;
                    TKRoomManager.getInstance().delMsg("WeiQi_play", msgId, RoomSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToExauditor() : TKUserUtil.mySelf().getPeerId(), jsonObject.get("data").toString());
                    number--;
                } else if (((String) jsonObject.get("type")).equals("webFormAction_step")) {
                    // Step and liberty use a fixed id equal to their message name, not a numbered
                    // one.
                    TKRoomManager.getInstance().pubMsg("WeiQi_step", "WeiQi_step", RoomSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToExauditor() : TKUserUtil.mySelf().getPeerId(), jsonObject.get("data").toString(), true, "ClassBegin", "");
                } else if (((String) jsonObject.get("type")).equals("webFormAction_liberty")) {
                    TKRoomManager.getInstance().pubMsg("WeiQi_liberty", "WeiQi_liberty", RoomSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToExauditor() : TKUserUtil.mySelf().getPeerId(), jsonObject.get("data").toString(), true, "ClassBegin", "");
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing for a null or empty type; when isPub is false the page sees type "WeiQi_back"
     * whatever type was passed.
     */
    public static void remoteMsg(Object data, String type, boolean isPub) {
        if (!TextUtils.isEmpty(type)) {
            try {
                JSONObject jsonObject = new JSONObject();
                if (isPub) {
                    jsonObject.put("type", type);
                } else {
                    jsonObject.put("type", "WeiQi_back");
                }

                // data must be a String holding JSON object text; malformed text raises
                // JSONException, which is only logged.
                JSONObject jsonObject1 = new JSONObject((String) data);
                // Nested as an object, so the text placed in the javascript: URL passes the page
                // an object literal rather than a quoted string.
                jsonObject.put("data", jsonObject1);
                //通过webView的loadUrl方法调用JS脚本中的方法，其中调用的js方法可以传递参数
                if (webView != null)
                    webView.loadUrl("javascript:nativeToWebFormAction(" + jsonObject + ")");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
