package com.zalnotra.room;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.classroomsdk.Config;
import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.google.gson.Gson;
import com.zalnotra.R;
import com.zalnotra.entity.CheckRoomBean;
import com.zalnotra.tools.CustomizedManage;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.activity.LiveTxVideoRoomActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Enters a room: asks the room server (/ClientAPI/checkroom) whether the user may enter, then
 * starts the room activity for the room's type, which joins the room with getJoinParams().
 */
public class RoomClient {
    /** Refusals of checkroom: no such room, wrong password, room not open. */
    public static final int NO_ROOM = 4007, WRONG_PASSWORD = 4008, NOT_OPEN = 4010;
    /** Host of the room's web server (its /ClientAPI/... endpoints). */
    public static String webServer = "";

    private static final RoomClient INSTANCE = new RoomClient();
    private CheckRoomBean checkRoomBean;
    private Map<String, Object> joinParams = new HashMap<>();

    public static RoomClient getInstance() {
        return INSTANCE;
    }

    /**
     * params: "serial", "password", "nickname", "userid", "userrole" (0 teacher, 2 student) of the
     * room at scheme://host:port. The room's crash reports go to that web server too.
     */
    public void joinRoom(final Activity activity, String scheme, String host, int port, Map<String, Object> params) {
        // These are written before the check, so they hold the new room even if checkroom refuses.
        webServer = RoomVariable.host = host;
        RoomVariable.port = port;
        RoomVariable.scheme = scheme;
        // The port is always written, even when it is the scheme's default (443 for https).
        Config.CRASH_URL = scheme + "://" + host + ":" + port + "/ClientAPI/crash/";
        // String.valueOf turns a missing key into the text "null", not null.
        RoomVariable.serial = String.valueOf(params.get("serial"));
        RoomVariable.userid = String.valueOf(params.get("userid"));
        // Copied, so later changes to the caller's map do not reach getJoinParams.
        joinParams = new HashMap<>(params);
        RequestParams request = new RequestParams();
        for (Map.Entry<String, Object> e : params.entrySet()) request.put(e.getKey(), e.getValue());
        HttpHelp.getInstance().post(scheme + "://" + host + ":" + port + "/ClientAPI/checkroom", request, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                // A missing result reads as -1, which refuse shows as the general join failure.
                int result = response.optInt("result", -1);
                JSONObject room = response.optJSONObject("room");
                // Result 0 without a room is also refused, and shows the general failure text.
                if (result != 0 || room == null) {
                    refuse(activity, result);
                    return;
                }
                // The room must be set before the activity starts, since roomActivity reads the
                // room type from it.
                RoomInfo.getInstance().setRoom(room);
                checkRoomBean = new Gson().fromJson(room.toString(), CheckRoomBean.class);
                activity.startActivity(new Intent(activity, roomActivity(RoomInfo.getInstance().getRoomType())));
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                refuse(activity, -1);
            }
        });
    }

    /**
     * The activity for a room type, as CustomizedManage names it: one-to-one rooms (0) its one-to-one
     * activity, live rooms (4, 7, 8) its live activity, the others its one-to-many activity. Live
     * rooms pulled through the outside player (8) get the pulled-stream room unless the app named
     * its own live activity.
     */
    static Class<?> roomActivity(int roomType) {
        if (roomType == 0) return CustomizedManage.getInstance().getOnetoOne();
        // Compared by identity, so type 8 switches only while the live activity is exactly
        // LiveClassActivity.
        if (roomType == 8 && CustomizedManage.getInstance().getOnetoLive() == LiveClassActivity.class) return LiveTxVideoRoomActivity.class;
        if (roomType == 4 || roomType == 7 || roomType == 8) return CustomizedManage.getInstance().getOnetoLive();
        return CustomizedManage.getInstance().getOnetoMany();
    }

    private static void refuse(Activity activity, int result) {
        // Any result other than the three known refusals, -1 included, shows the general failure
        // text.
        int text = result == WRONG_PASSWORD ? R.string.tk_room_wrong_password
                : result == NOT_OPEN ? R.string.tk_room_not_open
                : result == NO_ROOM ? R.string.tk_room_not_exist : R.string.tk_room_join_failed;
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    public Map<String, Object> getJoinParams() {
        return joinParams;
    }

    public CheckRoomBean getCheckRoomBean() {
        return checkRoomBean;
    }

    /** The room has been left and released: forget it. */
    public void leftRoomComplete() {
        // host, port, scheme and webServer are kept; the next joinRoom overwrites them.
        checkRoomBean = null;
        joinParams = new HashMap<>();
        RoomInfo.getInstance().setRoom(null);
        RoomVariable.serial = "";
    }

    /** Plays a recording (an mp4 address) in the playback screen. */
    public void joinPlayMp4Back(Activity activity, String url) {
        RoomVariable.path = url;
        // The activity is named by a string, so renaming that class is not caught at compile time.
        activity.startActivity(new Intent().setClassName(activity, "com.zalnotra.weplayer.ui.PlayBackMp4Activity").putExtra("mp4Url", url));
    }
}
