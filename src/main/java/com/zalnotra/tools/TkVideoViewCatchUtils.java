/*
 * Keeps a single shared pool of video render views and hands them out by peer id, so a peer keeps
 * its view and freed views are reused rather than created again. The map ties each renderer to the
 * peer id it now shows; an empty string marks it free. getRenderer returns a free or matching
 * renderer after detaching it from its parent and setting it up again, or builds a new one on the
 * shared EglBase. Clearing a renderer releases it, sets it up again, resets its look and marks it
 * free; clearing all of them also drops the EglBase and the id counter.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.classroomsdk.utils.TKLog;
import com.zalnotra.ui.holder.TkSurfaceViewRenderer;
import com.zalnotra.utils.TKUserUtil;

import java.util.HashMap;

import org.tkwebrtc.EglBase;
import org.tkwebrtc.RendererCommon;

/**
 * 视频复用类
 */

public class TkVideoViewCatchUtils {
    private int count;
    /**
     * Key is the renderer and value is the peer id it now shows; an empty value means it is free
     * to reuse.
     */
    private HashMap<TkSurfaceViewRenderer, String> rendererArrayList = new HashMap<>();
    /**
     * One EGL context shared by all renderers, created lazily when a renderer is first set up.
     */
    private EglBase eglBase;

    private static TkVideoViewCatchUtils mInstance = null;

    /**
     * Creates the instance under the class lock, so concurrent first calls share one instance.
     */
    public static TkVideoViewCatchUtils getmInstance() {
        synchronized (TkVideoViewCatchUtils.class) {
            if (mInstance == null) {
                mInstance = new TkVideoViewCatchUtils();
            }
        }
        return mInstance;
    }

    /**
     * Gives each call a new id, so it never matches an existing entry and always takes a free
     * renderer or creates a new one.
     */
    public TkSurfaceViewRenderer getRenderer(Context context,float radius) {
        count++;
        return getRenderer(context, videoId + count,radius);
    }

    private static final String videoId = "videoId-";

    /**
     * 获取可复用的渲染控件，相同的id返回同一个控件
     *
     * @param context
     * @param peerid
     * @return
     */
    public TkSurfaceViewRenderer getRenderer(Context context, String peerid,float radius) {
        // The lookup and map update run under the instance lock, so two callers cannot claim the
        // same free renderer through this method.
        synchronized (this) {
            if (rendererArrayList.size() > 0) {
                //返回空闲或已属于该id的控件
                for (TkSurfaceViewRenderer renderer : rendererArrayList.keySet()) {
                    if (renderer != null) {
                        if (TextUtils.isEmpty(rendererArrayList.get(renderer))
                                || peerid.equals(rendererArrayList.get(renderer))) {
                            rendererArrayList.put(renderer, peerid);
                            TKLog.i("TheVideoRenderState [getRenderer1]"+peerid);

                            // Sets up the reused renderer on the current EglBase again, then
                            // detaches it from any old parent so the caller can add it to a new
                            // layout.
                            initEglbase(renderer);
                            removeSelfFromParent(renderer);
                            if (renderer.getVisibility() != View.VISIBLE) {
                                renderer.setVisibility(View.VISIBLE);
                            }

                            onSetRadius(renderer,radius);
                            renderer.setMirror(false);

                            return renderer;
                        }
                    }
                }
            }
            // No free or matching renderer exists, so a new one is built and recorded under this
            // peerid.
            TkSurfaceViewRenderer renderer = onCreateSurfaceView(context);
            TKLog.i("TheVideoRenderState [getRenderer2]"+peerid);
            //添加保存

            rendererArrayList.put(renderer, peerid);

            if (renderer.getVisibility() != View.VISIBLE) {
                renderer.setVisibility(View.VISIBLE);
            }

            onSetRadius(renderer,radius);
            renderer.setMirror(false);

            return renderer;
        }
    }

    /**
     * A radius of zero or less returns at once and leaves any earlier outline in place;
     * onClearSurfaceViewPeerid is what resets it.
     */
    public void onSetRadius(View renderer,final float radius) {
        if(radius<=0)
            return;
        renderer.setClipToOutline(true);
        renderer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline size comes from the view's visible rectangle on screen, with its
                // origin moved to 0,0. For example, visible bounds (100,200)-(420,380) give a 320
                // by 180 rounded rectangle.
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int leftMargin = 0;
                int topMargin = 0;
                Rect selfRect = new Rect(leftMargin, topMargin,
                        rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
                outline.setRoundRect(selfRect, radius);
            }
        });
    }



    /**
     * Records which peer a renderer shows without changing the view itself.
     */
    public void onPutPerrid(TkSurfaceViewRenderer surfaceRenderer, String perrid) {
        TKLog.i("TheVideoRenderState [onPutPerrid]"+perrid);
        // The local user's own peer id is stored as "main", so getRenderer with "main" finds this
        // renderer later.
        if(perrid.equals(TKUserUtil.mySelf().getPeerId())){
            perrid="main";
        }
        rendererArrayList.put(surfaceRenderer, perrid);
    }

    /**
     * 释放控件并清除其对应的peerid
     *
     * @param tkSurfaceViewRenderer
     */
    public void onClearSurfaceViewPeerid(TkSurfaceViewRenderer tkSurfaceViewRenderer) {
        if (tkSurfaceViewRenderer != null) {
            TKLog.i("TheVideoRenderState [onClearRenderer]"+rendererArrayList.get(tkSurfaceViewRenderer));
            // The renderer is released and set up again at once, so it stays usable when
            // getRenderer hands it out next.
            tkSurfaceViewRenderer.release();
            initEglbase(tkSurfaceViewRenderer);
            tkSurfaceViewRenderer.setClipToOutline(false);
            tkSurfaceViewRenderer.setZOrderMediaOverlay(false);
            tkSurfaceViewRenderer.setMirror(false);

            tkSurfaceViewRenderer.setOutlineProvider(null);
            // An empty value marks the renderer free; it stays in the map for reuse.
            rendererArrayList.put(tkSurfaceViewRenderer, "");
            if (tkSurfaceViewRenderer.getParent() != null) {
                removeSelfFromParent(tkSurfaceViewRenderer);
            }
        }
    }

    /**
     * Does nothing when the view is null or has no parent.
     */
    public void removeSelfFromParent(View view) {
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                if (viewGroup instanceof ViewGroup) {
                    viewGroup.removeView(view);
                }
            }
        }
    }

    /**
     * 释放所有控件并清空缓存
     */
    public void onClearAllSurfaceViewPeerid() {
        // Each renderer is cleared and then released again, so it ends up released before the map
        // drops it.
        for (TkSurfaceViewRenderer tkSurfaceViewRenderer : rendererArrayList.keySet()) {
            onClearSurfaceViewPeerid(tkSurfaceViewRenderer);
            tkSurfaceViewRenderer.release();
        }
        rendererArrayList.clear();
        // Dropping the EglBase makes the next renderer create a new one, and resetting count
        // restarts the generated ids at "videoId-1".
        eglBase = null;
        count = 0;
    }

    private TkSurfaceViewRenderer onCreateSurfaceView(Context context) {
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        // Built with the application context, so a pooled renderer does not keep a reference to
        // the Activity that asked for it.
        TkSurfaceViewRenderer surfaceRenderer = new TkSurfaceViewRenderer(context.getApplicationContext());
        initEglbase(surfaceRenderer);

        return surfaceRenderer;
    }

    /**
     * Sets up the renderer on the shared EGL context with aspect-fit scaling, creating the context
     * first if needed. If that throws, it releases the renderer and tries once more.
     */
    private void initEglbase(TkSurfaceViewRenderer surfaceRenderer) {

        try {
            if (eglBase == null) {
                eglBase = EglBase.create();
            }
            surfaceRenderer.init(eglBase.getEglBaseContext(), null);
            surfaceRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        } catch (Exception e) {
            e.printStackTrace();
            surfaceRenderer.release();
            if (eglBase == null) {
                eglBase = EglBase.create();
            }
            try {
                surfaceRenderer.init(eglBase.getEglBaseContext(), null);
                surfaceRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            } catch (IllegalStateException ee) {
                ee.printStackTrace();
            }


        }
    }
}
