// Stand-in for the SDK's repackaged WebRTC media constraints: the mandatory and optional key/value pairs.
package org.tkwebrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public final List<String> mandatory = new ArrayList<>();
    public final List<String> optional = new ArrayList<>();

    @Override
    public String toString() {
        return "mandatory: " + mandatory + ", optional: " + optional;
    }
}
