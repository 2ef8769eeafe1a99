// Stand-in for the SDK's repackaged httpclient TextUtils.
package com.classroomsdk.thirdpartysource.httpclient.util;

public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
