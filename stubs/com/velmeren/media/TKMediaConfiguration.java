// Stand-in for the SDK's media configuration: the codec names a connection may prefer.
package com.velmeren.media;

public class TKMediaConfiguration {
    public enum NBMVideoCodec { VP8, VP9, H264 }

    public enum NBMAudioCodec { OPUS, ISAC }
}
