package com.velmeren.networkshcool.baselibrary.views;

/**
 * Receives course date data.
 */
public interface CourseMainView<T> {

    /**
     * 课程日期
     * @param isSucc
     * @param courseDateEntity
     */
    void courseDateCallback(boolean isSucc, T courseDateEntity);
}
