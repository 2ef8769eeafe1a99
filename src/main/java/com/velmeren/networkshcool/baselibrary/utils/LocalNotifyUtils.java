package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonNotifyDialogActivity;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lesson reminders: keeps the activity in front (the reminder opens the classroom from it) and the
 * lessons whose classroom was entered, for which no reminder is raised any more.
 */
public final class LocalNotifyUtils {
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static Application watched;
    /**
     * Ids of lessons whose classroom was entered in this process. Nothing in this class removes
     * them.
     */
    private static final Set<String> entered = new HashSet<>();
    /**
     * Five minutes in seconds, the same unit as the lesson start times.
     */
    private static final long REMIND_BEFORE = 5 * 60;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private LocalNotifyUtils() {
    }

    /** Called as a lesson's classroom is entered. */
    public static void isEnterClass(Activity activity, TKJoinRoomModel model) {
        watch(activity);
        if (model != null && model.getSerialId() != null) entered.add(model.getSerialId());
    }

    /**
     * Raises the reminder (LessonNotifyDialogActivity) for each lesson five minutes before it starts,
     * or at once if it starts sooner; lessons entered in the meantime are skipped. A new list replaces
     * the reminders of the last one.
     */
    public static void remind(Activity activity, List<? extends LessonEntity> lessons) {
        watch(activity);
        // Drops every reminder from the previous list, including ones not yet due.
        HANDLER.removeCallbacksAndMessages(null);
        // Start times are in seconds. Delays are turned into milliseconds only when posted.
        long now = System.currentTimeMillis() / 1000;
        for (LessonEntity lesson : lessons) {
            String id = String.valueOf(lesson.getId());
            // Lessons that have already started get no reminder.
            if (lesson.getStarttime() <= now) continue;
            // A lesson starting in 20 minutes waits 15. One starting in 3 minutes fires at once,
            // with a delay of 0.
            long delay = Math.max(0, lesson.getStarttime() - REMIND_BEFORE - now);
            HANDLER.postDelayed(() -> {
                Activity front = getCurrentActivity();
                // Checked when the reminder fires, so a class entered after remind() still stops
                // it. With no activity in front, nothing is shown.
                if (front == null || entered.contains(id)) return;
                front.startActivity(new Intent(front, LessonNotifyDialogActivity.class).putExtra("lessonEntity", lesson)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }, delay * 1000);
        }
    }

    public static Activity getCurrentActivity() {
        return current.get();
    }

    static void watch(Activity activity) {
        Application app = activity.getApplication();
        if (app == watched) {
            // When already watching, an activity is stored only if none is held, so the one last
            // resumed is not replaced.
            if (current.get() == null) current = new WeakReference<>(activity);
            return;
        }
        watched = app;
        current = new WeakReference<>(activity);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity a) { current = new WeakReference<>(a); }
            // Cleared only when the destroyed activity is still the current one, so a newer
            // resumed activity is kept.
            @Override public void onActivityDestroyed(Activity a) { if (current.get() == a) current = new WeakReference<>(null); }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }
}
