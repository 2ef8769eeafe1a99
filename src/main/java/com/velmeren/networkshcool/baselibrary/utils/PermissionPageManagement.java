package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system pages where the user grants the app's permissions.
 */
public class PermissionPageManagement {

    /** The app's details page in the system settings. */
    public static void goToSetting(Activity activity) {
        // The "package" URI names the app whose details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** The app's notification settings. */
    public static void gotoNotification(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // Here the package goes in EXTRA_APP_PACKAGE, not in a data URI as it does for the details
        // page.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
