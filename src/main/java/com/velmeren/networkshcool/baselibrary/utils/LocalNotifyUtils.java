package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velmeren.corelibrary.TKJoinRoomModel;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Lesson reminders: keeps the activity in front (the reminder opens the classroom from it) and the
 * lessons whose classroom was entered, for which no reminder is raised any more.
 */
public final class LocalNotifyUtils {
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static Application watched;
    private static final Set<String> entered = new HashSet<>();

    private LocalNotifyUtils() {
    }

    /** Called as a lesson's classroom is entered. */
    public static void isEnterClass(Activity activity, TKJoinRoomModel model) {
        watch(activity);
        if (model != null && model.getSerialId() != null) entered.add(model.getSerialId());
    }

    public static Activity getCurrentActivity() {
        return current.get();
    }

    static void watch(Activity activity) {
        if (current.get() == null) current = new WeakReference<>(activity);
        Application app = activity.getApplication();
        if (app == watched) return;
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity a) { current = new WeakReference<>(a); }
            @Override public void onActivityDestroyed(Activity a) { if (current.get() == a) current = new WeakReference<>(null); }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }
}
