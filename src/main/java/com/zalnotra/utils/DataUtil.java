/*
 * Gives the current time as milliseconds, seconds or formatted text, and formats second-based
 * timestamps held in strings. It also checks elapsed time and lead time, and renders durations as
 * hours, minutes and seconds. Formatting uses the device's default time zone.
 */
package com.zalnotra.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间操作工具类
 */
public class DataUtil {


    public static final String MONTH_DAY_HOUR = "MM-dd HH:mm";

    /**
     * @return 当前时间1970.1.1开始的毫秒数,单位毫秒
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * @return 当前时间1970.1.1开始的秒数,单位秒
     */
    public static long getSecondTime() {
        //当前毫秒数
        long currentMillisTime = DataUtil.getCurrentTimeMillis();
        //当前毫秒数变化成秒，单位为秒
        long currentSecondTime = currentMillisTime / 1000;
        return currentSecondTime;
    }

    /**
     * 判断 lastTimeMillis 距当前时间是否超过2小时
     */
    public static boolean moreThan2Hours(long lastTimeMillis) {
            long currentTime = getCurrentTimeMillis();
            // The limit is 7,200,000 ms; exactly two hours returns false.
            if (currentTime - lastTimeMillis > 2 * 3600 * 1000) {
                return true;
            } else {
                return false;
            }

    }

    /**
     * 日期转化为String，格式"yyyyMMdd-HH:mm:ss"
     */
    public static String getSimpleDate() {
        // Creates a new SimpleDateFormat on each call, so concurrent callers share no formatter
        // state.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * 把当前时间转化为simple格式
     * @param simple  "yyyyMMddHHmmss"
     */
    public static String getSimpleDate(String simple) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(simple);
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        return time;
    }

    /**
     * timeStamp转时间格式
     */
    public static String stampToDate(String lt) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Appending "000" turns seconds into milliseconds as text, so "1700000000" becomes
        // 1700000000000. A non-numeric or empty string makes the Long constructor throw
        // NumberFormatException.
        Long lTime = new Long(lt + "000");

        Date date = new Date(lTime);
        res = simpleDateFormat.format(date);
        return res;
    }



    /**
     * timeStamp转时间格式
     */
    public static String formatDate(String lt) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Uses the same seconds-to-milliseconds step as stampToDate, shown only to the minute.
        Long lTime = new Long(lt + "000");

        Date date = new Date(lTime);
        res = simpleDateFormat.format(date);
        return res;
    }


    /**
     * timeStamp转 simple格式
     */
    public static String onFormatDate(String simple,String lt) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(simple);

        // simple is any SimpleDateFormat pattern; an invalid pattern throws
        // IllegalArgumentException.
        Long lTime = new Long(lt + "000");

        Date date = new Date(lTime);
        res = simpleDateFormat.format(date);
        return res;
    }



    /**
     * 判断当前是否可以点击上课
     */
    public static boolean canClickClassBegin(String before_start, long startTime) {
        //服务端时间
        long service_timestamp = getCurrentTimeMillis();

        // An empty or "0" lead time sets no limit, so class can begin at any time.
        if (TextUtils.isEmpty(before_start)) {
            return true;
        } else {
            if (before_start.equals("0")) {
                return true;
            } else {
                // before_start is in seconds and becomes milliseconds by appending "000". With
                // "600" and a start 300 s away, 300000 <= 600000, so the method returns true.
                long minute = Long.parseLong(before_start + "000");
                if ((startTime * 1000) - service_timestamp <= minute) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }


    /**
     * 将秒数换成时分秒
     */
    public static String formatTime(long second) {
        // 3725 gives "01:02:05". Hours are not wrapped, so 90000 gives "25:00:00".
        long hms = second % 60;
        long fz = second / 60 % 60;
        long fs = second / 60 / 60 ;
        // 返回时分秒格式化的字符串
        return String.format("%02d:%02d:%02d", fs, fz, hms);
    }

}
