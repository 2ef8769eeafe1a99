/*
 * Publishes live-room signaling messages through TKRoomManager.pubMsg rather than HTTP: a sign-in
 * notice and a newly asked question. It is a lazily created singleton using the same
 * double-checked locking as TKLiveApi.
 */
package com.zalnotra.ui.live.helper;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.zalnotra.ui.live.model.TKMyQuestionModel;
import com.zalnotra.utils.TKJsonUtil;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TKLiveSignalingApi {
    private static volatile TKLiveSignalingApi mInstance = null;

    private TKLiveSignalingApi() {
        if (mInstance != null) {
            throw new RuntimeException("TKLiveSignalingApi instance is exist!");
        }
    }

    public static TKLiveSignalingApi getInstance() {
        if (mInstance == null) {
            synchronized (TKLiveSignalingApi.class) {
                if (mInstance == null) {
                    mInstance = new TKLiveSignalingApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * 信令发送签到
     * <p>
     * ("UserSignIn", "UserSignIn","__allSuperUsers", {"id":peerId},false,"InitSignIn")
     */
    public void sendSignalingSignIn() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", TKUserUtil.mySelf().getPeerId());
            // The body is just {"id": peerId}, serialized to a string before publishing to
            // "__allSuperUsers".
            TKRoomManager.getInstance().pubMsg("UserSignIn", "UserSignIn", "__allSuperUsers",
                    jsonObject.toString(), false, "InitSignIn", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信令发送问题
     */
    public void sendSignalingMyQuestion(TKMyQuestionModel.MyQuestionData myQuestionData) {
        try {
            // The model is serialized by TKJsonUtil and parsed back into a JSONObject so it nests
            // as an object under "data" rather than as a quoted string.
            String str = TKJsonUtil.objectToJson(myQuestionData);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "question");
            jsonObject.put("data", new JSONObject(str));
            // Published to the recipient id RoomPubMsgToIdUtil.getToAll returns, with body
            // {"type":"question","data":{...}}.
            TKRoomManager.getInstance().pubMsg("questionAnswer", "questionAnswer",
                    RoomPubMsgToIdUtil.getInstance().getToAll(), jsonObject.toString(),
                    false, "questionAnswer", null);
        } catch (JSONException e) {
            // A JSON failure is only logged, and nothing is published.
            e.printStackTrace();
        }
    }
}
