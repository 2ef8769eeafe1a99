// Stand-in for the whiteboard SDK's page-state listener (the page bar implements it).
package com.classroomsdk.interfaces;

import com.classroomsdk.bean.ShowPageBean;

public interface ShowPageInterface {
    void setShowPageBean(ShowPageBean showPageBean, boolean isPage);

    void setShowPageBeanBlackBord(ShowPageBean showPageBean, boolean isPage);

    void SetShowPage(ShowPageBean showPageBean);

    void setViewState();
}
