// Stand-in for SmartRefreshLayout 1.x (not served by a registry): the controls of a pull-to-refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The library's methods return the layout for chaining; these return void.
 */
public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    /** Whether pulling up loads more while the content does not fill the layout. */
    void setEnableLoadMoreWhenContentNotFull(boolean enabled);

    /** With no more data, pulling up no longer loads more. */
    void setNoMoreData(boolean noMoreData);

    void resetNoMoreData();

    /** Starts a refresh as if the user had pulled down, and calls the refresh listener. */
    void autoRefresh();

    void finishRefresh();

    void finishLoadMore();

    void finishLoadMoreWithNoMoreData();
}
