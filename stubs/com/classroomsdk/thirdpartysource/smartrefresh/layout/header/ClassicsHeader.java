// Stand-in for the SDK's repackaged SmartRefreshLayout header: a plain text line shown while
// refreshing.
package com.classroomsdk.thirdpartysource.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("Refreshing…");
    }
}
