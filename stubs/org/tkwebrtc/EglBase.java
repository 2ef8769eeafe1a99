// Stand-in for the SDK's repackaged WebRTC EGL holder: a handle the renderers share; no EGL
// context is made, since no video is drawn.
package org.tkwebrtc;

public class EglBase {
    public interface Context {
    }

    private Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
