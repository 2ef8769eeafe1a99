// Stand-in for the SDK's repackaged async-http JSON answer handler: onSuccess with the JSON
// object of a 2xx answer, otherwise onFailure with the status and the body text.
package com.classroomsdk.thirdpartysource.http;

import com.classroomsdk.thirdpartysource.httpclient.Header;
import org.json.JSONObject;

/**
 * Only two callbacks are given. Async-http's handler also has JSONArray and String onSuccess
 * overloads and JSON onFailure ones.
 */
public class JsonHttpResponseHandler {
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }
}
