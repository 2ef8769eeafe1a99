package com.velmeren.networkshcool.baselibrary.views;

public interface MyCourseView<T> {

    /**
     * 课程过程详情
     * @param isSucc
     * @param courseProcessEntity
     */
    void courseProcessCallback(boolean isSucc, T courseProcessEntity);
}
