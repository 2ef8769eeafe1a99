/*
 * Holds the settings in one eagerly built instance whose fields start as empty strings or false,
 * so a getter read before the Application sets them returns those defaults rather than null.
 */
package com.velmeren.networkshcool.baselibrary;

/**
 * The app flavour's settings, set by the Application at start and read by the screens.
 */
public class TKExtManage {

    /**
     * Built when the class loads, so getInstance needs no locking and every caller shares this one
     * object.
     */
    private static final TKExtManage INSTANCE = new TKExtManage();

    private String companyId = "";
    private String companyDomain = "";
    private boolean showEmailVerify;
    private boolean showQRCodenotify;
    private boolean showHomeExtBtn;
    private String homeExtUrl = "";
    private String userAgreementUrl = "";

    public static TKExtManage getInstance() {
        return INSTANCE;
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * A null argument is stored as is, after which getCompanyId returns null instead of the empty
     * default.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyDomain(String companyDomain) {
        this.companyDomain = companyDomain;
    }

    public void setShowEmailVerify(boolean showEmailVerify) {
        this.showEmailVerify = showEmailVerify;
    }

    public boolean isShowQRCodenotify() {
        return showQRCodenotify;
    }

    public void setShowQRCodenotify(boolean showQRCodenotify) {
        this.showQRCodenotify = showQRCodenotify;
    }

    public void setShowHomeExtBtn(boolean showHomeExtBtn) {
        this.showHomeExtBtn = showHomeExtBtn;
    }

    public void setHomeExtUrl(String homeExtUrl) {
        this.homeExtUrl = homeExtUrl;
    }

    /**
     * Empty until set; no default address is supplied here.
     */
    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
}
