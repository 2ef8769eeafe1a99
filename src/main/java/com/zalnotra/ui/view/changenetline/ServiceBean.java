package com.zalnotra.ui.view.changenetline;

/** A network line (server) the room can use: its name and the text shown for it. */
public class ServiceBean {
    public String serviceName;
    /**
     * A string resource id, not the text itself; resolve it with getString.
     */
    public int stringRes;

    public ServiceBean(String serviceName, int stringRes) {
        this.serviceName = serviceName;
        this.stringRes = stringRes;
    }
}
