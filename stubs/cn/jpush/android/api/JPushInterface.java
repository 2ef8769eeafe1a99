// Stand-in for the push SDK's entry point (not served by a registry). There is no push service here; the alias this
// device should be addressed by is kept in the app's SharedPreferences file "push", key "alias".
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private JPushInterface() {
    }

    /** Sets the alias for this device; sequence identifies the call and is stored beside the alias. */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).putInt("alias_sequence", sequence).apply();
    }
}
