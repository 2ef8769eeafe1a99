// Stand-in for the live/VOD player SDK's base listener (the served SDK works in native Android libraries that do
// not load here).
package com.tencent.rtmp;

public interface TXLiveBaseListener {
    /** result 0: the licence is loaded; otherwise reason says why not. */
    void onLicenceLoaded(int result, String reason);
}
