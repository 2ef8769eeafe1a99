/*
 * One course row with its state, schedule text, lesson count and teachers, all read-only.
 * next_lesson is a nested object that holds only the coming lesson's start time.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

public class CourseInfoEntity {
    private String serial;
    private String name;
    private String state;
    private String period;
    private String schedule;
    private String lesson_sum;
    private NextLesson next_lesson;
    private List<TeacherOrAssitorEntity> teachers;
    public String getSerial() { return serial; }
    public String getName() { return name; }
    public String getState() { return state; }
    public String getPeriod() { return period; }
    public String getSchedule() { return schedule; }
    public String getLesson_sum() { return lesson_sum; }
    public NextLesson getNext_lesson() { return next_lesson; }
    public List<TeacherOrAssitorEntity> getTeachers() { return teachers; }
    /**
     * getNext_lesson returns null when the reply has no next lesson, so callers check it before
     * reading getStarttime.
     */
    public static class NextLesson {
        private long starttime;
        public long getStarttime() { return starttime; }
    }
}
