// Stand-in for the live player SDK's definitions (the served SDK works in native Android libraries that do not
// load here).
package com.tencent.live2;

public class V2TXLiveDef {
    /** Fill: the frame covers the view, cropped. Fit: the whole frame shows inside the view. */
    public enum V2TXLiveFillMode { V2TXLiveFillModeFill, V2TXLiveFillModeFit }

    /** Playback statistics; the stand-in player has none to report. */
    public static class V2TXLivePlayerStatistics {
    }

    /** A decoded frame; the stand-in player draws straight into the view and hands out none. */
    public static class V2TXLiveVideoFrame {
    }
}
