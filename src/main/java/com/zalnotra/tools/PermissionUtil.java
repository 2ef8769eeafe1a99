/*
 * Builds an intent for this app's system details screen, named by a package URI; the new-task flag
 * lets a non-activity context start it.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The system screen of this app's details (its permissions). */
public class PermissionUtil {
    public static Intent getAppDetailSettingIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
