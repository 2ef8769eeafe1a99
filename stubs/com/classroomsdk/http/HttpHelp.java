// Stand-in for the whiteboard SDK's HTTP helper: form POSTs and GETs through OkHttp, answers read
// as JSON and handed to the callback on the main thread. The room's web server here is the local
// stand-in, which speaks http: an https address of a host it answered on by http goes to it by http.
package com.classroomsdk.http;

import android.os.Handler;
import android.os.Looper;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.HttpUrl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelp {
    private static final HttpHelp INSTANCE = new HttpHelp();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Hosts that answered by http, with their port. */
    private final Map<String, Integer> httpHosts = new ConcurrentHashMap<>();

    public static HttpHelp getInstance() {
        return INSTANCE;
    }

    public void post(String url, RequestParams params, ResponseCallBack callBack) {
        RequestParams p = params == null ? new RequestParams() : params;
        send(new Request.Builder().url(url).post(p.toBody()).build(), callBack);
    }

    public void onGet(String url, ResponseCallBack callBack) {
        send(new Request.Builder().url(url).get().build(), callBack);
    }

    private void send(Request request, final ResponseCallBack given) {
        // A call made without a callback (fire and forget): its answer is dropped.
        final ResponseCallBack callBack = given != null ? given : (code, response) -> { };
        HttpUrl url = request.url();
        Integer port = httpHosts.get(url.host());
        if (url.isHttps() && port != null) {
            request = request.newBuilder().url(url.newBuilder().scheme("http").port(port).build()).build();
        } else if (!url.isHttps()) {
            httpHosts.put(url.host(), url.port());
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.failure(0, e, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                String body = response.body() == null ? "" : response.body().string();
                JSONObject json = null;
                JSONException bad = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    bad = e;
                }
                final JSONObject result = json;
                final Throwable error = bad;
                main.post(() -> {
                    if (response.isSuccessful() && result != null) callBack.success(code, result);
                    else callBack.failure(code, error, result);
                });
            }
        });
    }
}
