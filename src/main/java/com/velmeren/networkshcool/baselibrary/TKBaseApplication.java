package com.velmeren.networkshcool.baselibrary;

import android.app.Application;

/**
 * Base of the app's Application: keeps the running instance for code that has no Context at hand.
 */
public class TKBaseApplication extends Application {

    public static TKBaseApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this runs. Code that reads it, such as the gateway lookup, must not run
        // earlier.
        myApplication = this;
    }
}
