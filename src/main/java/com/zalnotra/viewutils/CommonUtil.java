/*
 * Small static view helpers: tinting an ImageView's drawable from a hex or "rgb(r,g,b)" colour
 * string, converting between those formats, and treating clicks within 500 ms as too fast. Both
 * isFastClick variants share the static lastTime, so a call to one moves the other's window.
 */
package com.zalnotra.viewutils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.classroomsdk.thirdpartysource.httpclient.util.TextUtils;

public class CommonUtil {

    /**
     * A string containing "rgb" is converted to hex first; anything else goes straight to
     * Color.parseColor, which throws IllegalArgumentException for unknown formats. mutate() keeps
     * the tint off other views that share the same drawable state.
     */
    public static void changeBtimapColor(ImageView img, String clolorString) {
        if (clolorString.contains("rgb")) {
            int[] rgb = getRgb(clolorString);
            clolorString = rgb2Hex(rgb);
        }

        Drawable drawable = DrawableCompat.wrap(img.getDrawable().mutate());
        DrawableCompat.setTint(drawable, Color.parseColor(clolorString));
        img.setImageDrawable(drawable);
    }

    // 解析 "rgb(r,g,b)" 格式的颜色字符串
    public static int[] getRgb(String rgbStr) {
        // Example: "rgb(12,34,56)" splits into "rgb(12", "34" and "56)"; substring(4) drops "rgb("
        // and the last part loses its ")", giving {12,34,56}. A space after a comma makes parseInt
        // throw NumberFormatException.
        String[] rgbVlo = rgbStr.split(",");
        int[] rgb = new int[]{Integer.parseInt(rgbVlo[0].substring(4)), Integer.parseInt(rgbVlo[1]),
                Integer.parseInt(rgbVlo[2].substring(0, rgbVlo[2].length() - 1))};

        return rgb;
    }

    // rgb 数组转十六进制颜色字符串
    public static String rgb2Hex(int[] arrRGB) {
        String strHex = "#";
        for (int i = 0; i < arrRGB.length; i++) {
            int intVal = arrRGB[i];
            // Each channel is clamped to 0..255 and written as two hex digits, so {12,34,300}
            // becomes "#0C22FF".
            if (intVal < 0) {
                intVal = 0;
            } else if (intVal > 255) {
                intVal = 255;
            }

            String[] arrayHex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
            strHex = strHex + arrayHex[intVal / 16] + arrayHex[intVal % 16];
        }

        return strHex;
    }

    public static long lastTime;
    private static String topTag;

    public static final long CLICK_TIME = 500L;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click does not move lastTime, so the 500 ms window is measured from the last
        // accepted click.
        if (now - lastTime < CLICK_TIME) {
            return true;
        }
        lastTime = now;
        return false;
    }

    public static boolean isFastClick(String tag) {
        // Only a repeat of the same tag can count as fast; a different tag always passes and
        // restarts the window under the new tag.
        if (!TextUtils.isEmpty(topTag) && topTag.equals(tag)) {
            topTag = tag;
            long now = System.currentTimeMillis();
            if (now - lastTime < CLICK_TIME) {
                return true;
            }
        }
        lastTime = System.currentTimeMillis();
        topTag = tag;
        return false;
    }

}
