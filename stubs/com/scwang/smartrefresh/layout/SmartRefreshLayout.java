// Stand-in for SmartRefreshLayout 1.x (not served by a registry): a layout around one content view. Pulling down
// while the content is at its top refreshes; pulling up while it is at its end loads more. A small spinner shows
// until the caller calls finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DAMPING = 0.5f;
    private final int touchSlop;
    private final float triggerDistance;
    private final ProgressBar spinner;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true, loadMoreWhenNotFull = true, noMoreData;
    private RefreshState state = RefreshState.None;
    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 not dragging
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int size = (int) (triggerDistance * 0.6f);
        addView(spinner, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    private View content() {
        return getChildAt(0) == spinner ? null : getChildAt(0);
    }

    private static boolean scrolls(View view) {
        return view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView;
    }

    /** The first visible scrolling view in the content; its scroll position decides whether a pull starts. */
    private static View findScrolling(View view) {
        if (scrolls(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = group.getChildAt(i).getVisibility() == VISIBLE ? findScrolling(group.getChildAt(i)) : null;
                if (found != null) return found;
            }
        }
        return null;
    }

    private int pullDirection(float dy) {
        View content = content();
        if (content == null || state != RefreshState.None) return 0;
        View found = findScrolling(content);
        View target = found != null ? found : content;
        if (dy > touchSlop && enableRefresh && !target.canScrollVertically(-1)) return 1;
        if (dy < -touchSlop && enableLoadMore && !noMoreData && !target.canScrollVertically(1)
                && (loadMoreWhenNotFull || target.canScrollVertically(-1))) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0) {
            dragDirection = pullDirection(ev.getY() - downY);
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) dragDirection = pullDirection(ev.getY() - downY);
                if (dragDirection != 0 && content != null) {
                    float dy = (ev.getY() - downY) * DAMPING;
                    offset = dragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy);
                    content.setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.animate().translationY(0).setDuration(200).start();
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && dragDirection > 0 && offset >= triggerDistance) startRefresh();
                if (released && dragDirection < 0 && -offset >= triggerDistance) startLoadMore();
                dragDirection = 0;
                offset = 0;
                return true;
            default:
                return true;
        }
    }

    private void showSpinner(boolean top) {
        LayoutParams params = (LayoutParams) spinner.getLayoutParams();
        if (params != null) {
            params.gravity = (top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
            spinner.setLayoutParams(params);
        }
        spinner.setVisibility(VISIBLE);
        spinner.bringToFront();
    }

    private void startRefresh() {
        state = RefreshState.Refreshing;
        showSpinner(true);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = RefreshState.Loading;
        showSpinner(false);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public void resetNoMoreData() {
        noMoreData = false;
    }

    @Override
    public void autoRefresh() {
        // The library animates the header down before it refreshes; here the refresh starts at
        // once, with no drag shown.
        if (state == RefreshState.None) startRefresh();
    }

    @Override
    public void finishRefresh() {
        if (state == RefreshState.Refreshing) finish();
    }

    @Override
    public void finishLoadMore() {
        if (state == RefreshState.Loading) finish();
    }

    /** Ends a load; the stand-in keeps no failed state, so success only documents the outcome. */
    public void finishLoadMore(boolean success) {
        finishLoadMore();
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
    }

    private void finish() {
        state = RefreshState.None;
        spinner.setVisibility(GONE);
    }
}
