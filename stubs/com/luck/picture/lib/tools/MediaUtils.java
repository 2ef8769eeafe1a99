// Stand-in for PictureSelector 2.x (not served by a registry): media helpers.
package com.luck.picture.lib.tools;

public class MediaUtils {
    private MediaUtils() {
    }

    /** A long image is more than three times as tall as it is wide. */
    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > width * 3;
    }
}
