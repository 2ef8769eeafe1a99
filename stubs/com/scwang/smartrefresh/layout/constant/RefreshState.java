// Stand-in for SmartRefreshLayout 1.x (not served by a registry): the states the layout goes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}
