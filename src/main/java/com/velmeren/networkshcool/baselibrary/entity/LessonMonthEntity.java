/*
 * Built on the client rather than parsed. The constructor takes a date string and that day's
 * lessons, and neither field can change afterwards.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

/** The lessons of one calendar day. */
public class LessonMonthEntity {
    private String date;
    private List<LessonInfoEntity> lessons;

    public LessonMonthEntity(String date, List<LessonInfoEntity> lessons) {
        this.date = date;
        this.lessons = lessons;
    }

    public String getDate() { return date; }
    public List<LessonInfoEntity> getLessons() { return lessons; }
}
