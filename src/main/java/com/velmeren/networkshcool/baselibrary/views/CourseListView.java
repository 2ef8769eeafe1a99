/*
 * One callback passing a success flag and a course list of type T.
 */
package com.velmeren.networkshcool.baselibrary.views;

/**
 * 课程列表
 *
 * @param <T>
 */
public interface CourseListView<T> {
    void courseListCallback(boolean isSucc, T courseListEntity);
}
