package com.velmeren.networkshcool.baselibrary.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date texts from server times, which are in seconds.
 */
object MKDateUtils {

    private fun format(pattern: String, seconds: Long): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000L))

    private fun parse(pattern: String, text: String): Long =
        (SimpleDateFormat(pattern, Locale.getDefault()).parse(text)?.time ?: 0L) / 1000L

    /** yyyy-MM-dd HH:mm */
    fun stamp2DateS(seconds: Long): String = format("yyyy-MM-dd HH:mm", seconds)

    /** yyyy-MM-dd */
    fun stamp2Date(seconds: Long): String = format("yyyy-MM-dd", seconds)

    /** MM-dd HH:mm */
    fun stamp2Month(seconds: Long): String = format("MM-dd HH:mm", seconds)

    /** HH:mm */
    fun stamp2Time(seconds: Long): String = format("HH:mm", seconds)

    /** "yyyy-MM-dd HH:mm:ss" to seconds. */
    fun date2Stamp(date: String): Long = parse("yyyy-MM-dd HH:mm:ss", date)

    /** "yyyy-MM-dd HH:mm" to seconds. */
    fun date2StampS(date: String): Long = parse("yyyy-MM-dd HH:mm", date)

    /** Hour and minute as HH:mm. */
    fun formatTime(hour: Int, minute: Int): String = String.format(Locale.US, "%02d:%02d", hour, minute)

    /** The date (yyyy-MM-dd) so many days from today; negative for past days. */
    fun dateByDay(days: Int): String {
        val c = Calendar.getInstance()
        // add rolls over month and year ends, so the last day of a month plus one is the first of
        // the next.
        c.add(Calendar.DAY_OF_MONTH, days)
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.time)
    }

    /** A countdown in milliseconds as HH:mm:ss. */
    fun getCountTimeByLong(millis: Long): String {
        val total = millis / 1000
        // For example, 3,725,000 ms is 3725 s, shown as 01:02:05. Hours past 99 widen that field.
        return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60)
    }

    /** Whether two millisecond times (as text) fall on the same calendar day. */
    fun isSameData(millis1: String, millis2: String): Boolean {
        val f = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // Compared in the device's default time zone. Non-numeric text throws
        // NumberFormatException.
        return f.format(Date(millis1.toLong())) == f.format(Date(millis2.toLong()))
    }
}
