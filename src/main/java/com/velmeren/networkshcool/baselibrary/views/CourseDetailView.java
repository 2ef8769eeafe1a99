/*
 * Course-detail callbacks extending IBaseView; every method has an empty default body, so an
 * implementer overrides only the results it shows, such as paged details and paged course
 * materials.
 */
package com.velmeren.networkshcool.baselibrary.views;

public interface CourseDetailView<T> extends IBaseView {

    default void courseDetailCallback(boolean isSucc, T courseDetailEntity) {

    }

    default void lessonFilesCallback(boolean isSucc, T lessonFilesEntity, String errMsg, String flag) {

    }

    /**
     * 分页获取课程详情
     *
     * @param isSucc
     * @param courseDetailPageEntity
     */
    default void courseDetailByPageCallback(boolean isSucc, T courseDetailPageEntity) {

    }

    /**
     * 分页获取课程详情里面的课件
     *
     * @param isSucc
     * @param tkPageData
     */
    default void courseMaterialByPageCallback(boolean isSucc, T tkPageData) {

    }
}
