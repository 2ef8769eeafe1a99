/*
 * Callbacks for a mobile-number change flow: SMS sending result, mobile check result with an extra
 * boolean, and server info delivery.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;

public interface ChangeMobileView {

    void smsCallback(boolean isSucc, String msg);

    void checkMobileCallback(boolean isSucc, boolean resourceBoolean, String msg);

    /**
     *  url
     * @param serverInfo
     */
    void serverinfo(ServerInfo serverInfo);
}
