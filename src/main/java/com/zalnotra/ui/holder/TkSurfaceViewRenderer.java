/*
 * Subclasses the WebRTC SurfaceViewRenderer with the two standard view constructors; each override
 * here only forwards to the superclass, so behaviour is the same as the parent's.
 */
package com.zalnotra.ui.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.tkwebrtc.SurfaceViewRenderer;

public class TkSurfaceViewRenderer extends SurfaceViewRenderer {

    public TkSurfaceViewRenderer(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one Android uses when the view is inflated from an XML layout.
     */
    public TkSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        super.setZOrderMediaOverlay(isMediaOverlay);
    }

    @Override
    public void release() {
        super.release();
    }



    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    /**
     * 设置窗口是否镜像
     * @param mirror
     */
    @Override
    public void setMirror(boolean mirror) {
        super.setMirror(mirror);
    }
}
