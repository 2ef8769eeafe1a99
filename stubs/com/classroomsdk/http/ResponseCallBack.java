// Stand-in for the whiteboard SDK's HTTP answer callback (called on the main thread).
package com.classroomsdk.http;

import org.json.JSONObject;

public interface ResponseCallBack {
    /** statusCode: the HTTP status; response: the JSON body. */
    void success(int statusCode, JSONObject response);

    /** statusCode: the HTTP status, 0 when no answer came; response: the JSON body if there was one. */
    default void failure(int statusCode, Throwable error, JSONObject response) {
    }
}
