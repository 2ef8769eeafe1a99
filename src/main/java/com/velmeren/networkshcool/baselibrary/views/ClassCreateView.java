package com.velmeren.networkshcool.baselibrary.views;

/**
 * One type parameter T covers the course list, template and commit results.
 */
public interface ClassCreateView<T> {

    /**
     * 课程列表
     * @param code
     * @param courseListEntity
     */
    void courseListCallback(boolean code, T courseListEntity);

    /**
     * 模板
     * @param code
     * @param classTemplateEntity
     */
    void classTemplateCallback(boolean code, T classTemplateEntity);

    /**
     * 创建课程
     * @param code
     * @param commitEntity
     */
    void commitCallback(boolean code, T commitEntity);
}
