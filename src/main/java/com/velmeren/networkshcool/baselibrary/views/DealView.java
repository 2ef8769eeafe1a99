package com.velmeren.networkshcool.baselibrary.views;

/**
 * One T serves the approval list, approval and course list results.
 */
public interface DealView<T> {

    /**
     * 审批记录
     * @param isSucc
     * @param dealListEntity
     */
    void dealListCallback(boolean isSucc, T dealListEntity);

    /**
     * 审批
     * @param isSucc
     * @param dealEntity
     */
    void dealCallback(boolean isSucc, T dealEntity);

    /**
     * 审批回调
     * @param isSucc
     * @param courseListEntity
     */
    void courseListCallback(boolean isSucc, T courseListEntity);
}
