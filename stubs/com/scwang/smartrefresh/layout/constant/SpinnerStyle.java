// Stand-in for SmartRefreshLayout 1.x (not served by a registry): how a header moves. The stand-in layout draws
// no custom headers, so no style is defined.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
}
