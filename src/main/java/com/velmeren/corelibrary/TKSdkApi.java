package com.velmeren.corelibrary;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velmeren.networkshcool.baselibrary.BuildConfig;
import com.velmeren.networkshcool.baselibrary.TKBaseApplication;
import com.zalnotra.room.RoomClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's way into the classroom.
 */
public class TKSdkApi {

    /**
     * Enters the live room of the model's lesson (its serial, else its room id) with the model's
     * password, user and role. The room server is the app's server (the "gateway_server" setting,
     * else the built-in address).
     */
    public static void joinRoom(Activity activity, TKJoinRoomModel model) {
        Map<String, Object> params = new HashMap<>();
        // A null or empty serial falls back to the room id.
        params.put("serial", TextUtils.isEmpty(model.getSerialId()) ? model.getRoomId() : model.getSerialId());
        // Nulls become empty strings, so these keys never map to null.
        params.put("password", model.getPwd() == null ? "" : model.getPwd());
        params.put("nickname", model.getNickName() == null ? "" : model.getNickName());
        params.put("userid", model.getUserId() == null ? "" : model.getUserId());
        params.put("userrole", model.getUserRole());
        // Needs TKBaseApplication.onCreate to have run, or myApplication is still null.
        String server = TKBaseApplication.myApplication.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("gateway_server", null);
        // Same gateway rule as RetrofitServiceManager, so room and API calls reach one server.
        Uri uri = Uri.parse(TextUtils.isEmpty(server) ? BuildConfig.gatewayServer : server);
        int port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        RoomClient.getInstance().joinRoom(activity, uri.getScheme(), uri.getHost(), port, params);
    }
}
