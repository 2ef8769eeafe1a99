// Stand-in for the SDK's looper executor: runs tasks one after another on its own looper thread.
package com.velmeren.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

public class LooperExecutor implements Executor {
    private final HandlerThread thread = new HandlerThread("LooperExecutor");
    private Handler handler;

    public synchronized void requestStart() {
        if (handler != null) return;
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized void requestStop() {
        if (handler == null) return;
        thread.quitSafely();
        handler = null;
    }

    @Override
    public synchronized void execute(Runnable task) {
        if (handler != null) handler.post(task);
    }
}
