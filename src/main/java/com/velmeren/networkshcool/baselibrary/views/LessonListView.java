/*
 * Lesson list callbacks on top of IBaseView: list loading, lesson files with an error message and
 * a flag string, and in-class invitation results.
 */
package com.velmeren.networkshcool.baselibrary.views;

public interface LessonListView<T> extends IBaseView {

    void lessonListCallback(boolean isSucc, T lessonListEntity);

    void lessonFilesCallback(boolean isSucc, T lessonFilesEntity, String errMsg, String flag);

    /**
     * 课中邀请成功
     * @param isSucc
     * @param inviteStuListEntity
     */
    void lessonInviteCallback(boolean isSucc, T inviteStuListEntity);
}
