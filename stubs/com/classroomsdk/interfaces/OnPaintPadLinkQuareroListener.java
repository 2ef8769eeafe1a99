// Stand-in for the whiteboard SDK's board zoom/screenshot listener.
package com.classroomsdk.interfaces;

import java.io.File;

public interface OnPaintPadLinkQuareroListener {
    void onPaintPadScaleUpdate(float oldScale, float newScale);

    void onPaintScreenShot(File path);
}
