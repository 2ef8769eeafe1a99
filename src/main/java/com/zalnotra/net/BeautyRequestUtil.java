/*
 * Sends paged list requests for beauty data and animation props to the room server. For animation
 * props, it turns the reply into a list of BeautyAnimBean items and a has-more flag for one shared
 * listener. Each request's URL is built from the RoomVariable host and port when the call is made.
 * Callers get the single instance from getmInstance, register a listener with setOnResponseCall,
 * then ask for a page by number and size.
 */
package com.zalnotra.net;

import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.zalnotra.entity.BeautyAnimBean;
import com.zalnotra.room.RoomVariable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyRequestUtil {

    /**
     * Single shared instance, created lazily by getmInstance.
     */
    public static BeautyRequestUtil mInstance;
    /**
     * One listener serves every reply; setting a new one replaces the old, and each reply goes to
     * whichever listener is set when it arrives.
     */
    private onResponseCall onResponseCall;

    /**
     * @return 获取单例实例
     */
    public static BeautyRequestUtil getmInstance() {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls still share one instance.
        synchronized (BeautyRequestUtil.class) {
            if (mInstance == null) {
                mInstance = new BeautyRequestUtil();
            }
            return mInstance;
        }
    }

    /**
     * 获取美颜信息列表请求
     * @param pagenum 页数
     * @param pagesize 每页条数
     */
    public void onRequestBeauty(int pagenum, int pagesize) {

        // The address is read from RoomVariable host and port on each call, so those must be set
        // before any request is made.
        String url = "https://"+RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/bandDucument";
        RequestParams requestParams = new RequestParams();
        requestParams.put("pagenum", pagenum);
        requestParams.put("pagesize", pagesize);
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                if (response.optInt("code") == 0) {
                    if (null != onResponseCall) {

                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {

            }
        });
    }

    /**
     * 获取动画信息列表请求
     * @param pagenum 页数
     * @param pagesize 每页条数
     */
    public void onRequestAnim(int pagenum, int pagesize) {
        String urlStr = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/getAnimationProps";
        RequestParams requestParams = new RequestParams();
        requestParams.put("pagenum", pagenum);
        requestParams.put("pagesize", pagesize);

        HttpHelp.getInstance().post(urlStr, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                if (response.optInt("code") == 0) {
                    if (null != onResponseCall) {
                        List<BeautyAnimBean> beautyAnimBeans = new ArrayList<>();
                        for (int i = 0; i < response.optJSONArray("data").length(); i++) {
                            try {
                                // Each entry becomes a BeautyAnimBean from its imgUrl and zipUrl
                                // with the flag false. An entry lacking either key throws
                                // JSONException, which is caught below, so only that entry is
                                // dropped and the loop goes on.
                                beautyAnimBeans.add(new BeautyAnimBean(response.optJSONArray("data").getJSONObject(i).getString("imgUrl"),
                                        false,
                                        response.optJSONArray("data").getJSONObject(i).getString("zipUrl")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        int pageNum = response.optJSONObject("pageinfo").optInt("pagenum");
                        int pageSize = response.optJSONObject("pageinfo").optInt("pagesize");
                        int pageTotal = response.optJSONObject("pageinfo").optInt("pagetotal");
                        boolean hasMore = false;
                        // More pages exist only when a positive total exceeds the items covered so
                        // far. For example, pagenum 2 and pagesize 10 with pagetotal 25 gives 20 <
                        // 25, so true, while pagenum 3 gives 30, so false; a total of 0 always
                        // gives false.
                        if(pageTotal > 0){
                            if ((pageNum*pageSize) < (pageTotal)) {
                                hasMore = true;
                            }
                        }
                        // A code other than 0, or no listener set, means no callback at all for
                        // this reply.
                        onResponseCall.onSuccess(beautyAnimBeans, hasMore);
                    }
                }

            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                if (null != onResponseCall) {
                    // The error body can be null on a network failure; the error is reported
                    // instead then.
                    onResponseCall.onFailure(response != null ? response.toString() : String.valueOf(error));
                }
            }
        });
    }

    public void onDownloadZip(File localName, String zipUrl) {

    }

    /**
     * Returns this so the listener can be set and a request sent in one chained expression.
     */
    public BeautyRequestUtil setOnResponseCall(onResponseCall onResponseCall) {
        this.onResponseCall = onResponseCall;
        return this;
    }

    public interface onResponseCall {
        void onSuccess(List<BeautyAnimBean> list, boolean hasMore);

        void onFailure(String msg);

        void onDownLoadSuccess();
    }
}
