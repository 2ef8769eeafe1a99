/*
 * Keeps one OkHttpClient and one ApiService per distinct base URL, handing the same service back
 * for repeat calls. The gateway is looked up again on every getApiService call, so changing the
 * setting yields a new base URL and a new service while earlier ones stay cached. A token saved
 * after login reaches later requests without rebuilding anything, because the interceptor reads it
 * per request.
 */
package com.velmeren.networkshcool.baselibrary.api;

import android.content.Context;
import android.text.TextUtils;

import com.velmeren.networkshcool.baselibrary.BuildConfig;
import com.velmeren.networkshcool.baselibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService for a service path and version: base URL = gateway + path + "/" + version
 * + "/". The gateway is the "gateway_server" value of the SharedPreferences file "app_settings"
 * when set, else BuildConfig.gatewayServer. Every request carries the saved token as Authorization.
 */
public class RetrofitServiceManager {

    private static RetrofitServiceManager instance;

    private final OkHttpClient client;
    /**
     * Keyed by the full base URL; reads and writes happen only inside the synchronized
     * getApiService.
     */
    private final Map<String, ApiService> services = new HashMap<>();

    private RetrofitServiceManager() {
        // Shared by every service built here: 15 s to connect, 30 s between reads.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    // Read on each request, so an empty or missing token sends no Authorization
                    // header.
                    String token = MySPUtilsUser.getInstance().getUserToken();
                    if (!TextUtils.isEmpty(token)) {
                        request.header("Authorization", token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
    }

    public static synchronized RetrofitServiceManager getInstance() {
        if (instance == null) {
            instance = new RetrofitServiceManager();
        }
        return instance;
    }

    public synchronized ApiService getApiService(String urlPath, String version) {
        // Parts are joined as is: gateway G, path /room and version v2 give G/room/v2/; the
        // trailing slash lets Retrofit resolve method paths under it.
        String baseUrl = gateway() + urlPath + "/" + version + "/";
        ApiService service = services.get(baseUrl);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            services.put(baseUrl, service);
        }
        return service;
    }

    private static String gateway() {
        String gateway = TKBaseApplication.myApplication
                .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("gateway_server", null);
        return TextUtils.isEmpty(gateway) ? BuildConfig.gatewayServer : gateway;
    }
}
