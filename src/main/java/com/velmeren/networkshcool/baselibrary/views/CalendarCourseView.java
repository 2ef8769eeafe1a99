package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.LessonMonthEntity;

import java.util.List;

/**
 * Receives month data for the course calendar.
 */
public interface CalendarCourseView {

    /**
     * 日历课表
     * @param code
     * @param msg
     * @param result
     */
    void lessonMonthCallback(boolean code, String msg, List<LessonMonthEntity> result);
}
