// Stand-in for the room SDK's audio frame: PCM samples and their format.
package com.velmeren.media.entity;

public class TKAudioFrame {
    public int samplesPerSec;
    public int bytesPerSample;
    public int channels;
    public byte[] buffer;
}
