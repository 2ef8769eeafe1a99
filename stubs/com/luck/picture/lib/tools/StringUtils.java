// Stand-in for PictureSelector 2.x (not served by a registry): string helpers.
package com.luck.picture.lib.tools;

public class StringUtils {
    private StringUtils() {
    }

    /** A value is blank when it is null or its text is empty or only whitespace; a number is never blank. */
    public static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
