// Stand-in for the SDK's repackaged WebRTC audio track: its playout volume and whether it plays. No sound flows.
package org.tkwebrtc;

public class AudioTrack {
    private double volume = 1;
    private boolean enabled = true;

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getVolume() {
        return volume;
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }

    public boolean enabled() {
        return enabled;
    }
}
