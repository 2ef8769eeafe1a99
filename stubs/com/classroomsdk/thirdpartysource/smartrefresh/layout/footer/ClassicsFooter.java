// Stand-in for the SDK's repackaged SmartRefreshLayout footer: a plain text line shown while
// loading more, or when there is no more.
package com.classroomsdk.thirdpartysource.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNoMoreData(boolean noMore) {
        setText(noMore ? "No more" : "Loading…");
    }
}
