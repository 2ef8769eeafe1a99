/*
 * Sends two red-packet requests, one to grab a packet and one to read its status. Both post the
 * packet id with the local user's peer id, nickname and the room serial. Both replies are parsed
 * the same way, into status and count values plus a list of RedpacketRecordBean entries, and
 * passed to one shared listener, so a callback alone does not show which request produced it. The
 * status request also asks for the record list when the local user is a teacher, assistant or
 * patrol.
 */
package com.zalnotra.net;

import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.zalnotra.entity.RedpacketRecordBean;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.utils.TKUserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedpacketRequestUtil {
    /**
     * Single shared instance, created lazily by getmInstance.
     */
    public static RedpacketRequestUtil mInstance;
    /**
     * One listener for both requests; a later setOnResponseCall replaces it for replies still to
     * come.
     */
    private onResponseCall onResponseCall;

    /**
     * @return 获取单例实例
     */
    public static RedpacketRequestUtil getmInstance() {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls share one instance.
        synchronized (RedpacketRequestUtil.class) {
            if (mInstance == null) {
                mInstance = new RedpacketRequestUtil();
            }
            return mInstance;
        }
    }

    /**
     * 请求抢红包
     * @param packetId 红包id
     */
    public void onRequestRedpacket(String packetId) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/grabRedPacket";
        RequestParams requestParams = new RequestParams();
        requestParams.put("packetId", packetId);
        // The grab is made as the local user, named by peer id and nickname, within the current
        // room serial.
        requestParams.put("userId", TKUserUtil.mySelf().getPeerId());
        requestParams.put("userName", TKUserUtil.mySelf().getNickName());
        requestParams.put("serial", RoomInfo.getInstance().getSerial());
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                // Only a result of 0 reaches the listener; other results are silent, and network
                // failures go to onFailure.
                if (response.optInt("result") == 0) {
                    if (null != onResponseCall) {
                        try {
                            List<RedpacketRecordBean> recordBeans = new ArrayList<>();
                            // A missing or non-array data field throws JSONException, which is
                            // caught below, so the listener gets neither onSuccess nor onFailure.
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each record takes creatTime, userName, packetNum and userId from
                                // its entry, with missing fields becoming empty strings.
                                recordBeans.add(new RedpacketRecordBean(((JSONObject) jsonArray.get(i)).optString("creatTime"), ((JSONObject) jsonArray.get(i)).optString("userName"), ((JSONObject) jsonArray.get(i)).optString("packetNum"), ((JSONObject) jsonArray.get(i)).optString("userId")));
                            }
                            // The status and counts come from the top level of the reply and are 0
                            // when a key is missing.
                            onResponseCall.onSuccess(response.optInt("status"), response.optInt("receivedNum"), response.optInt("packetNum"), response.optInt("totalNum"), recordBeans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                if (null != onResponseCall) {
                    // The message is the Throwable's string form, or the text "null" when no error
                    // object was given.
                    onResponseCall.onFailure(String.valueOf(error));
                }
            }
        });
    }

    /**
     * 请求查看红包详情
     * @param packetId 红包id
     */
    public void onRequestRedpacketDetail(String packetId) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/getPacketStatus";
        RequestParams requestParams = new RequestParams();
        requestParams.put("packetId", packetId);
        requestParams.put("userId", TKUserUtil.mySelf().getPeerId());
        requestParams.put("userName", TKUserUtil.mySelf().getNickName());
        requestParams.put("serial", RoomInfo.getInstance().getSerial());
        // Only a teacher, assistant or patrol sends queryList=1; other users send the request
        // without it.
        if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant() || TKUserUtil.mySelf_isPatrol()) {
            requestParams.put("queryList", "1");
        }
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                if (response.optInt("result") == 0) {
                    if (null != onResponseCall) {
                        try {
                            List<RedpacketRecordBean> recordBeans = new ArrayList<>();
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                recordBeans.add(new RedpacketRecordBean(((JSONObject) jsonArray.get(i)).optString("creatTime"), ((JSONObject) jsonArray.get(i)).optString("userName"), ((JSONObject) jsonArray.get(i)).optString("packetNum"), ((JSONObject) jsonArray.get(i)).optString("userId")));
                            }
                            // Reports through the same onSuccess as the grab request, with the
                            // same five values.
                            onResponseCall.onSuccess(response.optInt("status"), response.optInt("receivedNum"), response.optInt("packetNum"), response.optInt("totalNum"), recordBeans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                if (null != onResponseCall) {
                    // As for the grab, the listener gets the error's string form and the response
                    // body is not used.
                    onResponseCall.onFailure(String.valueOf(error));
                }
            }
        });
    }

    /**
     * Returns this so the listener can be set and a request sent in one chained expression.
     */
    public RedpacketRequestUtil setOnResponseCall(onResponseCall onResponseCall) {
        this.onResponseCall = onResponseCall;
        return this;
    }

    public interface onResponseCall {
        void onSuccess(int status, int receivedNum, int packetNum, int totalNum, List<RedpacketRecordBean> recordBeans);

        void onFailure(String msg);
    }
}
