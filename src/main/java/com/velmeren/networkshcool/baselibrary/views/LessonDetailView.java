package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;

import java.util.List;

public interface LessonDetailView<T> extends IBaseView {

    /**
     * 课程详情
     * @param isSucc
     * @param lessonDetailEntity
     */
    void lessonDetailCallback(boolean isSucc, T lessonDetailEntity);

    /**
     * 课件
     * @param isSucc
     * @param lessonFilesEntity
     * @param errMsg
     * @param flag
     */
    void lessonFilesCallback(boolean isSucc, T lessonFilesEntity, String errMsg, String flag);

    /**
     * 删除
     * @param isSucc
     * @param dissolveResultEntity
     */
    void deleteClassCallback(boolean isSucc, T dissolveResultEntity);

    /**
     * 直播回放
     * @param code
     * @param datalist
     */
    void joinPlaybackRoom(boolean code, List<TKJoinBackRoomModel> datalist);

    /**
     * Empty default, so implementers may ignore error messages.
     */
    default void onErrorMsg(String errMsg) {

    }

    /**
     * 学生信息
     * @param lessonStuEntity
     */
    void getStuList(LessonStuEntity lessonStuEntity);

    /**
     * 删除学生
     * @param isSucc
     * @param userId
     * @param errMsg
     */
    void deleteStuCallback(boolean isSucc, int userId, String errMsg);
}
