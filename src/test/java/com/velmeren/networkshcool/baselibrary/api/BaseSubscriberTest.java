/*
 * Runs three real Retrofit calls against an in-process JDK HttpServer and records how
 * BaseSubscriber routes each reply. The stub answers every path under /user/v1/, records each
 * request's Authorization header, and picks the body and status from the path's ending. Each
 * Recorder appends one line to the shared outcomes list, so the final string shows the order and
 * kind of every callback.
 */
package com.velmeren.networkshcool.baselibrary.api;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * BaseSubscriber through a real HTTP call: onSuccess only for 2xx with result 0, else onFailure
 * with the result code or the HTTP status; the saved token goes out as Authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSubscriberTest {

    /**
     * Shared by every Recorder because Recorder is an inner class; one entry per callback, in the
     * order the callbacks arrive.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Test
    public void successOnlyForResultZero() throws Exception {
        List<String> auth = new ArrayList<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the gateway preference is written.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/v1/", exchange -> {
            auth.add(exchange.getRequestHeaders().getFirst("Authorization"));
            String path = exchange.getRequestURI().getPath();
            // Only serverInfo gets result 0 with data. verify and countrycode get result 601, but
            // countrycode is also sent with status 500, and its expected outcome reports 500
            // rather than 601.
            String body = path.endsWith("/serverInfo") ? "{\"result\":0,\"msg\":\"ok\",\"data\":{\"prefix\":\"p\"}}"
                    : "{\"result\":601,\"msg\":\"denied\",\"data\":null}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.endsWith("/countrycode") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0).edit()
                    .putString("gateway_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            MySPUtilsUser.getInstance().saveUserToken("Bearer t1");
            ApiService api = RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1");
            api.serverInfo("android").subscribe(new Recorder());
            api.verify(new HashMap<>()).subscribe(new Recorder());
            api.countrycode().subscribe(new Recorder());
        } finally {
            // Stopped in finally so the port is freed even if a call throws; the assertions below
            // rely on each subscribe having delivered its outcome before this point.
            server.stop(0);
        }
        assertEquals("[success p, failure denied 601, failure 500]", outcomes.toString());
        assertEquals("[Bearer t1, Bearer t1, Bearer t1]", auth.toString());
    }

    private class Recorder<T> extends BaseSubscriber<Response<ApiResponse<T>>> {
        Recorder() {
            super(RuntimeEnvironment.getApplication(), false, false);
        }

        @Override
        public void onSuccess(Response<ApiResponse<T>> response) {
            // The cast holds only for serverInfo's data; a success from any other call would throw
            // here instead of being recorded.
            Object data = response.body().getData();
            outcomes.add("success " + ((com.velmeren.networkshcool.baselibrary.entity.ServerInfo) data).getPrefix());
        }

        @Override
        public void onFailure(String msg, int code) {
            // A code of 500 drops the message, so countrycode records "failure 500" while verify
            // records "failure denied 601".
            outcomes.add("failure " + (code == 500 ? "" : msg + " ") + code);
        }
    }
}
