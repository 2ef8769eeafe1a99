/*
 * Shows the screen-share notification for as long as a client stays bound, and removes it again
 * when the task or service ends. A client binds, casts the returned binder to LocalBinder and
 * calls onNotify with an Intent whose KEY extra names the class the notification should open. On
 * Android O and later the notification makes the service foreground, and isStartFore records this
 * so that onTaskRemoved and onDestroy call stopForeground only when it applies. Both teardown
 * paths cancel the same notification id used by onNotify.
 */
package com.zalnotra.screenshare;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.zalnotra.R;
import com.zalnotra.tools.FunctionSetManage;

public class ScreenService extends Service {
    /**
     * bind service key
     */
    public static final String KEY = "ClassName";

    /**
     * One binder instance is returned to every client, so each gets the same LocalBinder tied to
     * this service.
     */
    private final IBinder mBinder = new LocalBinder();
    private NotificationManager manager;
    /**
     * True only after startForeground ran in onNotify; it stays false below Android O, where the
     * notification is posted without foreground state.
     */
    private boolean isStartFore;


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Cancels the notification by the same id that onNotify posts, so it is cleared even when
        // it was only posted, not made foreground.
        if (manager != null) manager.cancel(10010);
        if (isStartFore) stopForeground(true);
        isStartFore = false;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) manager.cancel(10010);
        if (isStartFore) stopForeground(true);
        isStartFore = false;
    }

    public class LocalBinder extends Binder {
        //return current Service
        public ScreenService getService() {
            return ScreenService.this;
        }

        /**
         * Builds a notification whose tap opens the class named by the KEY extra, then shows it
         * with id 10010; manager must already be set by onCreate.
         */
        public void onNotify(Intent intent, Context context) {
            //准备NotificationBuilder
            Notification.Builder builder = new Notification.Builder(context);
            //准备对应intent
            Intent it;
            try {
                // A missing extra makes Class.forName throw NullPointerException and an unknown
                // name throws ClassNotFoundException; both fall back to an empty Intent so the
                // notification is still built.
                it = new Intent(context, Class.forName(intent.getStringExtra(KEY)));
            } catch (ClassNotFoundException | NullPointerException e) {
                e.printStackTrace();
                it = new Intent();
            }
            //FLAG_ACTIVITY_SINGLE_TOP
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_IMMUTABLE keeps the pending intent's contents from being changed by whoever
            // receives it.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, it, PendingIntent.FLAG_IMMUTABLE);
            //设置Notification
            builder.setTicker(getString(FunctionSetManage.getInstance().getAppName()))
                    .setSmallIcon(FunctionSetManage.getInstance().getAppLogo())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true).setContentTitle(getString(FunctionSetManage.getInstance().getAppName()))
                    .setContentText(getString(R.string.back_hint, getString(FunctionSetManage.getInstance().getAppName())));
            // Channels exist only from Android O; creating one with an existing id again leaves
            // the channel in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel =
                        new NotificationChannel("CHANNEL_SHARE_ID",
                                "CHANNEL_SHARE_ID",
                                NotificationManager.IMPORTANCE_HIGH);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                manager.createNotificationChannel(channel);
                builder.setChannelId("CHANNEL_SHARE_ID");
                //build the Notification and show
                startForeground(10010, builder.build());
                isStartFore = true;
            } else manager.notify(10010, builder.build());
        }
    }
}
