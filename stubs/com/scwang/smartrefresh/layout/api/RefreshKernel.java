// Stand-in for SmartRefreshLayout 1.x (not served by a registry): the handle a header gets from its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
