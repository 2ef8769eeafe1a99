// Stand-in for the room SDK's bridge from the IM adapter page: the page calls IMadapterAction with
// one JSON string per reply or event, and it goes to the callback the connection set.
package com.velmeren.tkwebview;

import android.webkit.JavascriptInterface;

public class TKIMAdapterInterface {
    public interface IWBCallback {
        void IMadapterAction(String result);
    }

    private static TKIMAdapterInterface instance;
    private IWBCallback callback;

    public static synchronized TKIMAdapterInterface getInstance() {
        if (instance == null) instance = new TKIMAdapterInterface();
        return instance;
    }

    public void setWBCallBack(IWBCallback callback) {
        this.callback = callback;
    }

    public synchronized void resetInstance() {
        callback = null;
        instance = null;
    }

    @JavascriptInterface
    public void IMadapterAction(String result) {
        if (callback != null) callback.IMadapterAction(result);
    }
}
