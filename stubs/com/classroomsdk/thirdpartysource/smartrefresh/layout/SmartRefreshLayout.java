// Stand-in for the SDK's repackaged SmartRefreshLayout: a vertical layout around one content view
// (header, content, footer). Dragging down at the content's top refreshes, dragging up at its end
// loads more; the header/footer shows until finishRefresh/finishLoadMore.
package com.classroomsdk.thirdpartysource.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.api.RefreshLayout;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.footer.ClassicsFooter;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.header.ClassicsHeader;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private boolean enableRefresh = true, enableLoadMore = true, refreshing, loading, noMoreData;
    private float downY;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The header is hidden at once, with none of the library's closing animation.
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        if (footer != null && !noMoreData) footer.setVisibility(GONE);
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        loading = false;
        if (footer != null) {
            footer.setNoMoreData(true);
            footer.setVisibility(VISIBLE);
        }
        return this;
    }

    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        if (footer != null) {
            footer.setNoMoreData(false);
            footer.setVisibility(GONE);
        }
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) return v;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || listener == null || refreshing || loading) return false;
        View content = content();
        float dy = ev.getY() - downY;
        // Refresh or load-more fires as soon as a move passes the touch slop, and the layout never
        // intercepts or follows the finger; in the SmartRefreshLayout library the header is
        // dragged out and refresh starts on release.
        if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            refreshing = true;
            if (header != null) header.setVisibility(VISIBLE);
            listener.onRefresh(this);
        } else if (dy < -touchSlop && enableLoadMore && !noMoreData && (content == null || !content.canScrollVertically(1))) {
            loading = true;
            if (footer != null) {
                footer.setNoMoreData(false);
                footer.setVisibility(VISIBLE);
            }
            listener.onLoadMore(this);
        }
        return false;
    }
}
