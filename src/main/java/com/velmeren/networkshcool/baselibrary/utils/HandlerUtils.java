package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that hands its messages to a listener held weakly, so a closed screen is not kept.
 */
public class HandlerUtils {

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }

    public static class HandlerHolder extends Handler {
        /**
         * Held weakly, so a queued message does not keep the listener alive. Messages that arrive
         * after it is collected are dropped.
         */
        private final WeakReference<OnReceiveMessageListener> listener;

        public HandlerHolder(Looper looper, OnReceiveMessageListener listener, Context context) {
            super(looper);
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            OnReceiveMessageListener l = listener.get();
            if (l != null) l.handlerMessage(msg);
        }
    }
}
