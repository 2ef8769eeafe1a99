// Stand-in for the SDK's repackaged WebRTC video frame. The code only names the type; no frames
// are made, since no video flows.
package org.tkwebrtc;

public class VideoFrame {
}
