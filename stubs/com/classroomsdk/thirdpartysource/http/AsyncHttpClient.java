// Stand-in for the SDK's repackaged async-http client: sends requests on its thread pool through
// OkHttp and hands the answer to the handler on the main thread.
package com.classroomsdk.thirdpartysource.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.classroomsdk.thirdpartysource.httpclient.Header;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;

public class AsyncHttpClient {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExecutorService pool = Executors.newCachedThreadPool();

    public void setThreadPool(ExecutorService pool) {
        this.pool = pool;
    }

    /**
     * The context is ignored here, so requests are not grouped per context for cancelling as in
     * the async-http library.
     */
    public void put(Context context, String url, RequestParams params, JsonHttpResponseHandler handler) {
        final Request request = new Request.Builder().url(url).put(params.toBody()).build();
        pool.execute(() -> {
            try (Response response = client.newCall(request).execute()) {
                final int code = response.code();
                final String body = response.body() == null ? "" : response.body().string();
                List<Header> list = new ArrayList<>();
                for (int i = 0; i < response.headers().size(); i++) list.add(new Header(response.headers().name(i), response.headers().value(i)));
                final Header[] headers = list.toArray(new Header[0]);
                JSONObject json = null;
                Exception bad = null;
                try {
                    json = new JSONObject(body);
                } catch (Exception e) {
                    bad = e;
                }
                final JSONObject result = json;
                final Throwable error = bad;
                main.post(() -> {
                    if (code / 100 == 2 && result != null) handler.onSuccess(code, headers, result);
                    else handler.onFailure(code, headers, body, error);
                });
            } catch (Exception e) {
                main.post(() -> handler.onFailure(0, null, null, e));
            }
        });
    }
}
