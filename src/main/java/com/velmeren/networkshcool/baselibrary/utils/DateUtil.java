package com.velmeren.networkshcool.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar figures of today and date texts from millisecond times.
 */
public class DateUtil {

    /** Formats by type: 0 yyyy-MM-dd HH:mm:ss, 1 yyyy-MM-dd, 2 HH:mm, 3 yyyy-MM-dd HH:mm, 4 yyyyMMddHHmm. */
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm", "yyyy-MM-dd HH:mm", "yyyyMMddHHmm"};

    public static String getDateToString(long millis, int type) {
        // An out-of-range type falls back to type 0.
        String pattern = type >= 0 && type < FORMATS.length ? FORMATS[type] : FORMATS[0];
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A time in seconds as yyyy-MM-dd. */
    public static String formatDate2YMD(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar months run 0 to 11, so adding one gives 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getToDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Number of days in the month (1-12) of the year. */
    public static int getDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops today's time and other fields, so the result depends only on year and
        // month.
        c.clear();
        c.set(year, month - 1, 1);
        // Month 2, for example, gives 28 or 29 depending on the year.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the first day of the month: 0 = Sunday ... 6 = Saturday. */
    public static int getWeekValueFromMillis(String year, String month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus one gives 0 to 6. Non-numeric text
        // throws NumberFormatException.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
