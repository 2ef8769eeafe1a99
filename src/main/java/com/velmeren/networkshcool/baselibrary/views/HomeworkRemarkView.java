package com.velmeren.networkshcool.baselibrary.views;

/**
 * 作业发布回调
 * @param <T>
 */
public interface HomeworkRemarkView<T> extends IBaseView {

    /**
     * 发布 -- 第三步：提交
     * @param isSucc
     * @param HomeworkCommitEntity
     */
    void RemarkCommitCallback(boolean isSucc, T HomeworkCommitEntity);

    /**
     * 获取默认配置
     * @param isSucc
     * @param homeworkConfigEntity
     */
    void RemarkConfigCallback(boolean isSucc, T homeworkConfigEntity);

    /**
     * 根据学生id获取所有已批改和未批改列表
     * @param isSucc
     * @param StudentInfoEntity
     */
    void StudentInfoCallback(boolean isSucc, T StudentInfoEntity);

    /**
     * 获取作业详情
     * @param isSucc
     * @param homeworkDetailEntity
     */
    void RemarkDetailCallback(boolean isSucc, T homeworkDetailEntity);

    /**
     * 删除已上传课件
     * @param isSucc
     * @param homeworkDeleteEntity
     */
    void RemarkDeleteCallback(boolean isSucc, T homeworkDeleteEntity);

    /**
     * 上传课件
     * @param isSucc
     * @param homeworkUploadEntity
     */
    void RemarkUploadCallback(boolean isSucc, T homeworkUploadEntity);
}
