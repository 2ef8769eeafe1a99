/*
 * Adds pinch-zoom and drag gestures to a target view inside a container. The touch listener
 * installed on the container sends one-finger events to a GestureDetector backed by the scroll
 * listener. It sends two-finger events, and every event after them until the final ACTION_UP, to
 * the scale binder, and copies the current scale into the scroll listener so drag handling follows
 * the zoom. Scale and offsets are held by the two listener objects; this class mirrors scale onto
 * the target's scaleX/Y. remoteWhiteBoardZoomAndScroll applies a scale and scroll fractions
 * received from elsewhere, and getScrollPercentX/Y turn the current translation back into such
 * fractions. Instances are created only through bind.
 */
package com.zalnotra.utils.bgzoom;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.classroomsdk.manage.WhiteBoradManager;
import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.view.PagesViewTemp;
import com.zalnotra.utils.TKUserUtil;

public class GestureViewBinder {

    private View targetView;
    private ViewGroup viewGroup;

    private ScaleGestureListener scaleGestureListener;
    private ScrollGestureListener scrollGestureListener;
    private ScaleGestureBinder scaleGestureBinder;
    private ScrollGestureBinder scrollGestureBinder;

    private OnScaleScrollListener listener;

    // 结束缩放为true
    private boolean isScaleEnd = true;
    // 铺满屏幕
    private boolean isFullGroup = false;

    private boolean isTouchEnable = true;

    private GestureViewBinder(Context activity, ViewGroup viewGroup, ViewGroup targetView) {
        this.targetView = targetView;
        this.viewGroup = viewGroup;
        scaleGestureListener = new ScaleGestureListener(targetView, viewGroup);
        scrollGestureListener = new ScrollGestureListener(targetView, viewGroup);
        scaleGestureBinder = new ScaleGestureBinder(activity, scaleGestureListener);
        scrollGestureBinder = new ScrollGestureBinder(activity, scrollGestureListener);

        // A non-clickable target does not consume touches, so they fall through to the container's
        // listener below.
        targetView.setClickable(false);

        viewGroup.setOnTouchListener(new View.OnTouchListener() {

            private long clickTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.i("setScale=", "scaleGestureListener.getScale()" + scaleGestureListener.getScale());
                // During class, with courseware sync on and the local page equal to the teacher's
                // page, non-teachers get no gestures; returning false leaves the event unhandled.
                if (RoomSession.isClassBegin && PagesViewTemp.courseWorkSync && PagesViewTemp.teacherCurrentPage == WhiteBoradManager.getInstance().getCurrentFileDoc().getCurrentPage() && !TKUserUtil.mySelf_isTeacher()) {
                    return false;
                }
                // A drag starts only when no pinch is in progress.
                if (motionEvent.getPointerCount() == 1 && isScaleEnd) {

                    // On finger-up after a drag the listener is told once; the flag is cleared
                    // only when a listener is set.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP && scrollGestureListener.isScroll()) {
                        if (listener != null) {
                            listener.onScroll();
                            scrollGestureListener.setIsScroll(false);
                        }
                    }
                    return scrollGestureBinder.onTouchEvent(motionEvent);
                } else if (motionEvent.getPointerCount() == 2 || !isScaleEnd) {
                    // After a second finger lands this stays false until the last finger's
                    // ACTION_UP, so the leftover one-finger events still go to the scale detector
                    // and cannot start a drag.
                    isScaleEnd = (motionEvent.getAction() == MotionEvent.ACTION_UP);
                    if (isScaleEnd) {
                        scaleGestureListener.onActionUp();
                    }
                    scrollGestureListener.setScale(scaleGestureListener.getScale());
                    return scaleGestureBinder.onTouchEvent(motionEvent);
                }
                // Reached with three or more pointers while no pinch is running.
                return false;
            }
        });
    }

    public void setTouchEnable(boolean touchEnable){
        isTouchEnable = touchEnable;
    }

    /**
     * 绑定手势
     */
    public static GestureViewBinder bind(Context context, ViewGroup viewGroup, ViewGroup targetView) {
        return new GestureViewBinder(context, viewGroup, targetView);
    }

    /**
     * 比例填充剩余空间
     */
    private void fullGroup() {
        // Waits for the next pre-draw so both views have real sizes; the listener removes itself,
        // so it runs only once.
        targetView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                targetView.getViewTreeObserver().removeOnPreDrawListener(this);
                final float dragWidth = targetView.getWidth();
                final float dragHeight = targetView.getHeight();

                final float groupWidth = viewGroup.getWidth();
                final float groupHeight = viewGroup.getHeight();

                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();

                // Example: a 400x300 target in an 800x800 container gives a width ratio of 2, and
                // 300*2=600 fits, so it becomes 800x600. In an 800x500 container 600 is too tall,
                // so the height is filled instead: 400*500/300 gives 666x500. A target that is not
                // smaller on either axis keeps its size.
                final float widthScaleRatio = groupWidth / dragWidth;
                final float heightScaleRatio = groupHeight / dragHeight;

                // 根据预设进行填充
                if (dragWidth < groupWidth && dragHeight * widthScaleRatio <= groupHeight) {
                    // 当拖拽View小于容器 并且 填充宽后高未超出容器，则填充宽度
                    layoutParams.width = (int) groupWidth;
                    layoutParams.height = (int) (dragHeight * widthScaleRatio);
                } else if (dragHeight < groupHeight && dragWidth * heightScaleRatio <= groupWidth) {
                    // 当拖拽View小于容器 并且 填充高后宽度未超出容器，则填充高度
                    layoutParams.height = (int) groupHeight;
                    layoutParams.width = (int) (dragWidth * heightScaleRatio);
                }

                targetView.setLayoutParams(layoutParams);
                return true;
            }
        });

    }

    public boolean isFullGroup() {
        return isFullGroup;
    }

    /**
     * The flag goes to both listeners, and a refit is scheduled whether the flag is true or false.
     */
    public void setFullGroup(boolean isFullGroup) {
        this.isFullGroup = isFullGroup;
        this.scaleGestureListener.setFullGroup(isFullGroup);
        this.scrollGestureListener.setFullGroup(isFullGroup);
        fullGroup();
    }


    public void setScale(float scale) {
        scaleGestureListener.setScale(scale);
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);

        // At exactly scale 1 any drag offset is cleared.
        if (scale == 1) {
            targetView.setTranslationX(0);
            targetView.setTranslationY(0);
        }
        scrollGestureListener.setScale(scale);
    }

    public float getScale() {
        return scaleGestureListener.getScale();
    }

    public View getTargetView() {
        return targetView;
    }

    public void setListener(OnScaleScrollListener listener) {
        this.listener = listener;
        if (this.scrollGestureListener != null){
            this.scrollGestureListener.setListener(listener);
        }
        if (this.scaleGestureListener != null){
            this.scaleGestureListener.setListener(listener);
        }
    }

    /**
     * Offsets are computed from layout-param sizes before the scale is applied. Example: target
     * and container both 1000 wide, scale 2 and scrollX 0.25 give an overflow of 1000 and x=500,
     * so the offset is 1000/2-500=0. With scrollX 0 the offset is 500.
     */
    public void remoteWhiteBoardZoomAndScroll(float scale, float scrollX, float scrollY) {
        float distanceXTemp = (targetView.getLayoutParams().width * scale - viewGroup.getLayoutParams().width);
        float x = targetView.getLayoutParams().width * scale * scrollX;
        float distanceYTemp = targetView.getLayoutParams().height * scale - viewGroup.getLayoutParams().height;
        float y = targetView.getLayoutParams().height * scale * scrollY;
        setScale(scale);
        // Offsets are set only when zoomed in. An axis where the scaled target is still narrower
        // than the container gets 0, and a fraction of 1 or more leaves that axis untouched.
        if (scale > 1) {
            if (targetView.getLayoutParams().width * scale < viewGroup.getLayoutParams().width){
                this.scrollGestureListener.setDistanceXTemp(0);
            }else{
                if (scrollX < 1){
                    this.scrollGestureListener.setDistanceXTemp(distanceXTemp/2 - x);
                }
            }
            if (targetView.getLayoutParams().height * scale < viewGroup.getLayoutParams().height){
                this.scrollGestureListener.setDistanceYTemp(0);
            }else{
                if (scrollY < 1){
                    this.scrollGestureListener.setDistanceYTemp(distanceYTemp/2 - y);
                }
            }
        }
    }

    public void resetTranslationXY(){
        // Zero fractions give an offset of half the overflow on each axis.
        remoteWhiteBoardZoomAndScroll(getScale(), 0,0);
    }

    public float getScrollPercentX(){
        // Inverse of remoteWhiteBoardZoomAndScroll: translation 500, scaled width 2000 and
        // container 1000 give |(500-500)/2000|=0, and translation 0 gives 0.25. This uses the
        // container's measured width, not its layout-param width.
        return Math.abs((targetView.getTranslationX() - (targetView.getLayoutParams().width * getScale() - viewGroup.getWidth())/2)/(targetView.getLayoutParams().width * getScale()));
    }

    public float getScrollPercentY(){
        return Math.abs((targetView.getTranslationY() - (targetView.getLayoutParams().height * getScale() - viewGroup.getHeight())/2)/(targetView.getLayoutParams().height * getScale()));
    }

    /**
     * onScroll is raised here at the end of a drag; setListener also gives the listener to both
     * gesture listeners.
     */
    public interface OnScaleScrollListener {
        void onScale(float scale, boolean isDjz);

        void onScroll();
    }

}
