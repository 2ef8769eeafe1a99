// Stand-in for the whiteboard SDK's timer view: the platform Chronometer (base, format,
// start/stop, text).
package com.classroomsdk.viewUi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class TimerChronometer extends Chronometer {
    public TimerChronometer(Context context) {
        super(context);
    }

    public TimerChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
