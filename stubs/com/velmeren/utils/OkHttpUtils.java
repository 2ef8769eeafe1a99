// Stand-in for the room SDK's OkHttp helper: asynchronous GET and form POST.
package com.velmeren.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import solvevia.okhttp3.Call;
import solvevia.okhttp3.Response;

public final class OkHttpUtils {
    public interface NetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }

    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public void getDataAsyn(String url, NetCall netCall) {
        enqueue(new Request.Builder().url(url).get().build(), netCall);
    }

    public void postDataAsyn(String url, Map<String, String> params, NetCall netCall) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
        enqueue(new Request.Builder().url(url).post(form.build()).build(), netCall);
    }

    private void enqueue(Request request, NetCall netCall) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                netCall.failed(new Call(call), e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try {
                    netCall.success(new Call(call), new Response(response));
                } finally {
                    response.close();
                }
            }
        });
    }
}
