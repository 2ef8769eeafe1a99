package com.velmeren.networkshcool.baselibrary.views;

/**
 * Result of submitting details to join an organization.
 */
public interface CreateCompanyView<T> {

    /**
     * 加入机构提交资料
     * @param isSucc
     * @param createCompanyEntity
     */
    void createCallback(boolean isSucc, T createCompanyEntity);
}
