// Stand-in for the share SDK's Twitter result receiver (not served by a registry): it receives the broadcast
// with a tweet's upload result and logs it, as no share listener is linked in to pass it to.
package com.umeng.socialize.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMTwitterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("UMTwitterReceiver", "Twitter share result: " + intent.getAction());
    }
}
