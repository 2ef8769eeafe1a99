/*
 * Tracks the class name of the activity now in front by listening to the application's lifecycle
 * callbacks. watch registers the listener once per Application object. The resume and pause
 * callbacks keep the name current, and getCurrentActivityName returns it. The other callbacks do
 * nothing.
 */
package com.zalnotra.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** Knows the app's screen in front (the last one resumed and not yet paused). */
public class ActivityManagerUtil implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManagerUtil INSTANCE = new ActivityManagerUtil();
    private Application watched;
    /**
     * Empty string means no screen is recorded as resumed.
     */
    private String current = "";

    public static ActivityManagerUtil getInstance() {
        return INSTANCE;
    }

    /** Starts following the app's screens (the room screens call it as they are created). */
    public void watch(Application app) {
        // Repeated calls with the same app register nothing more, so callbacks are not delivered
        // twice.
        if (watched == app) return;
        // Switching to another Application stops the old one's callbacks first.
        if (watched != null) watched.unregisterActivityLifecycleCallbacks(this);
        watched = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public String getCurrentActivityName(Context context) {
        // Returns the name kept by the callbacks; the context is not read.
        return current;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused screen's class matches the recorded one, so a pause from
        // another screen leaves the name in place.
        if (current.equals(activity.getClass().getName())) current = "";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle b) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle b) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
