package com.velmeren.networkshcool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.LoginPlusActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.StartUpActivity;

import org.robolectric.Robolectric;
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
        // commit writes at once, so the gateway is in place before any screen starts.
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
        // A deadline in real time, because the looper's own clock moves only by the idled 20 ms
        // steps.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idles before checking, so even a condition that is already true runs what is due on
            // the main looper once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            // Real time for the server and the background threads to answer before the next round.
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
        // Blocks the test thread until the reply comes.
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance().getApiService("user", "v2").login(body).blockingFirst().body().getData().getToken());
    }

    /** Waits for the app to start a cls screen and gives back the last such intent started since the last look. */
    public static Intent started(Class<? extends Activity> cls) throws InterruptedException {
        Intent[] found = {null};
        waitUntil(() -> {
            // Drains every intent started so far and keeps the last match; the others are dropped
            // and no later call sees them.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts the cls screen the app started last, with the app's intent. */
    public static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        // setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /**
     * From the launcher: accepts the privacy terms, logs in on the login screen (by e-mail when the account has
     * an "@") and gives back the main menu it opened, once its tabs are made.
     */
    public static MainMenuActivity startApp(String account, String pwd) throws InterruptedException {
        Robolectric.buildActivity(StartUpActivity.class).setup().get().findViewById(R.id.btn_agree_privacy).performClick();
        LoginPlusActivity login = next(LoginPlusActivity.class);
        // Switches the form to e-mail login; the account still goes into the same field.
        if (account.contains("@")) login.findViewById(R.id.tv_useaccount).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.tv_confirm).performClick();
        MainMenuActivity menu = next(MainMenuActivity.class);
        // The settings gear exists only once the tabs are made, so the menu comes back with its
        // tabs' views in place.
        waitUntil(() -> menu.findViewById(R.id.iv_my_setting) != null);
        return menu;
    }
}
