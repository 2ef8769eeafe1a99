// Stand-in for the SDK's repackaged SmartRefreshLayout listener.
package com.classroomsdk.thirdpartysource.smartrefresh.layout.listener;

import com.classroomsdk.thirdpartysource.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
