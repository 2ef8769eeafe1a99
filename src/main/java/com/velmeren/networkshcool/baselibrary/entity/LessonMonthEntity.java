package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

/** The lessons of one calendar day. */
public class LessonMonthEntity {
    private String date;
    private List<LessonInfoEntity> lessons;
    public String getDate() { return date; }
    public List<LessonInfoEntity> getLessons() { return lessons; }
}
