// Stand-in for the live/VOD player SDK's VOD listener (the served SDK works in native Android libraries that do
// not load here). Events and bundle keys are TXVodPlayer's constants.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
