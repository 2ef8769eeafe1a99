// Stand-in for the whiteboard SDK's HTTP helper: form POSTs and GETs through OkHttp, answers read
// as JSON and handed to the callback on the main thread. The room code addresses its web server as
// https://host[:port]; the room server a room was last entered on over plain http (its checkroom,
// on the local stand-in) is reached that way for those addresses too, at the port it was entered at
// when the address names none.
package com.classroomsdk.http;

import android.os.Handler;
import android.os.Looper;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import java.io.IOException;
import okhttp3.Call;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelp {
    private static final HttpHelp INSTANCE = new HttpHelp();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> plainHosts = new ConcurrentHashMap<>();

    public static HttpHelp getInstance() {
        return INSTANCE;
    }

    public void post(String url, RequestParams params, ResponseCallBack callBack) {
        RequestParams p = params == null ? new RequestParams() : params;
        send(new Request.Builder().url(local(url)).post(p.toBody()).build(), callBack);
    }

    public void onGet(String url, ResponseCallBack callBack) {
        send(new Request.Builder().url(local(url)).get().build(), callBack);
    }

    private String local(String url) {
        HttpUrl u = HttpUrl.parse(url);
        if (u == null) return url;
        if (!u.isHttps()) {
            if (u.encodedPath().endsWith("/checkroom")) plainHosts.put(u.host(), u.port());
            return url;
        }
        Integer port = plainHosts.get(u.host());
        if (port == null) return url;
        return u.newBuilder().scheme("http").port(u.port() == 443 ? port : u.port()).build().toString();
    }

    private void send(Request request, final ResponseCallBack given) {
        // A call made without a callback (fire and forget): its answer is dropped.
        final ResponseCallBack callBack = given != null ? given : (code, response) -> { };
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
