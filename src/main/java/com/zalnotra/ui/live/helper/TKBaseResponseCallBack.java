/*
 * Turns the SDK's ResponseCallBack into two abstract outcomes: a reply whose "result" is 0 goes to
 * onSuccess as JSON text, and any other result or transport failure goes to onFailure with the
 * status code.
 */
package com.zalnotra.ui.live.helper;

import com.classroomsdk.http.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TKBaseResponseCallBack implements ResponseCallBack {
    @Override
    public void success(int statusCode, JSONObject response) {
        try {
            // A reply without an integer "result" throws JSONException, which is only logged
            // below, so neither onSuccess nor onFailure runs.
            int result = response.getInt("result");
            if (result == 0) {
                onSuccess(response.toString());
            } else {
                onFailure(statusCode, "服务端返回失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failure(int statusCode, Throwable error, JSONObject response) {
        onFailure(statusCode, error.getMessage());
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(int statusCode, String errorMsg);
}
