// Stand-in for the object-storage (OBS) SDK (not served by a registry): client settings. The end point names
// where objects go: a "file:" URI or an absolute path is a local folder; any other end point (a host) gets its
// own folder under the app's temporary directory (see ObsClient).
package com.obs.services;

public class ObsConfiguration {
    private String endPoint = "";
    private boolean cname;
    private boolean keepAlive;

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    /** Whether the end point is a custom domain bound to one bucket. */
    public boolean isCname() {
        return cname;
    }

    public void setCname(boolean cname) {
        this.cname = cname;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
}
