// Stand-in for the SDK's repackaged commons-lang3 StringUtils: hands on to commons-lang3.
package com.classroomsdk.thirdpartysource.lang3;

public class StringUtils {
    public static boolean isEmpty(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isEmpty(cs);
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(cs);
    }
}
