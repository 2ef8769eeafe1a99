package com.velmeren.networkshcool.baselibrary.views;

public interface RecordActiveView<T> extends IBaseView {

    /**
     * 上报用户激活
     * @param isSucc
     * @param activeEntity
     */
    void activeCallback(boolean isSucc, T activeEntity);
}
