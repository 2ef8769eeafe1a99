/*
 * Reports whether any permission in a set is still ungranted, checking each one through
 * ContextCompat against the application context.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }
    // 判断权限集合
    public boolean lacksPermissions(String[] permissions) {
        if(null == permissions){
            // A null array counts as nothing missing, and an empty array also yields false through
            // the loop.
            return false;
        }
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }
    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        // -1 is PackageManager.PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                -1;
    }
}
