/*
 * Single callback delivering a lesson report of type T with a success flag.
 */
package com.velmeren.networkshcool.baselibrary.views;

public interface LessonReportView<T> {


     void lessonReportCallback(boolean isSucc, T reportEntity);
}
