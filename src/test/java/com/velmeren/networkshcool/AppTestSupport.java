package com.velmeren.networkshcool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * For the app's tests: starts the school server stand-in and points the app at it (the "gateway_server"
 * setting), and waits for the answers that RxJava delivers on the main looper.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static SchoolServer startServer() throws Exception {
        SchoolServer server = SchoolServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putString("gateway_server", server.baseUrl()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            Thread.sleep(20);
        }
    }
}
