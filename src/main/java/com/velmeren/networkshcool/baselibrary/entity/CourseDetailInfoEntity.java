/*
 * Detail of one course: serial, name, intro, period, lesson count and teachers. period and
 * lesson_sum stay strings as the reply gives them, and teachers is null when the reply has no
 * list.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

public class CourseDetailInfoEntity {
    private String serial;
    private String name;
    private String intro;
    private String period;
    private String lesson_sum;
    private List<TeacherOrAssitorEntity> teachers;
    public String getSerial() { return serial; }
    public String getName() { return name; }
    public String getIntro() { return intro; }
    public String getPeriod() { return period; }
    public String getLesson_sum() { return lesson_sum; }
    public List<TeacherOrAssitorEntity> getTeachers() { return teachers; }
}
