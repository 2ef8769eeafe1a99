// Stand-in for the share SDK's entry point (not served by a registry). No share platform is linked in, so no share
// screen is ever waiting for an activity result and onActivityResult has nothing to hand on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Hands an activity result to the share platform that started it; none exists here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
