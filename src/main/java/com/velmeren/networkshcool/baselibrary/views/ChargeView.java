package com.velmeren.networkshcool.baselibrary.views;

/**
 * T is shared by all three callbacks, so one implementer receives each result as the same type.
 */
public interface ChargeView<T> {

    /**
     * 列表
     * @param code
     * @param moneyListEntity
     */
    void moneyListCallback(boolean code, T moneyListEntity);

    /**
     * 课程列表
     * @param code
     * @param classTemplateEntity
     */
    void classTemplateCallback(boolean code, T classTemplateEntity);

    /**
     * 下单
     * @param code
     * @param orderEntity
     */
    void orderCallback(boolean code, T orderEntity);
}
