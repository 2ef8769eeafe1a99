// Stand-in for the SDK's repackaged SmartRefreshLayout API: the layout handed to the listener.
package com.classroomsdk.thirdpartysource.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
