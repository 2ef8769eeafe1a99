package com.velmeren.networkshcool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * For the app's tests: starts the school server stand-in and points the app at it (the "gateway_server"
 * setting), gives the device its Android id, and waits for the answers that RxJava delivers on the main looper.
 */
public final class AppTestSupport {
    /** The device's Android id: a device's Settings.System hands on the one Settings.Secure keeps; Robolectric's keep none. */
    public static final String ANDROID_ID = "5f3c9a1e7b2d4068";

    private AppTestSupport() {
    }

    public static SchoolServer startServer() throws Exception {
        Thread.sleep(600); // the app's double-tap guard (FastDoubleClickUtils) is static: let the last test's tap lapse
        SchoolServer server = SchoolServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putString("gateway_server", server.baseUrl()).commit();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most thirty seconds; its clock moves on with the
     * wait, so that delayed messages (handlers, countdowns) run as they would.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            Thread.sleep(20);
        }
    }

    /** Logs in with a password (account "86-<mobile>") the way the login screen does, and keeps the token as the app does. */
    public static void login(String account, String pwd) {
        Map<String, Object> body = new HashMap<>();
        body.put("account", account);
        body.put("mode", 2);
        body.put("type", 1);
        body.put("pwd_or_code", pwd);
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance().getApiService("user", "v2").login(body).blockingFirst().body().getData().getToken());
    }
}
