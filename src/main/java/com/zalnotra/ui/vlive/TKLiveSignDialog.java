/*
 * Shows a live-room sign-in prompt with a once-a-second countdown and closes it when the time runs
 * out or the sign-in succeeds. setSignData stores the model, works out the seconds left from the
 * message time and starts the tick loop on the main-thread handler. The tick loop reposts itself
 * every second until the count reaches zero, then calls dismissPopup. The sign-in button calls the
 * room server. Only a zero "result" saves the signed-in flag, sends the sign-in signal and closes
 * the dialog.
 */
package com.zalnotra.ui.vlive;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.classroomsdk.http.ResponseCallBack;
import com.zalnotra.R;
import com.zalnotra.tools.TKToast;
import com.zalnotra.ui.live.helper.TKLiveApi;
import com.zalnotra.ui.live.helper.TKLiveSignalingApi;
import com.zalnotra.ui.live.model.TKSignInModel;
import com.zalnotra.utils.SharePreferenceUtil;

import org.json.JSONObject;

/**
 * The teacher's sign-in: its prompt and the seconds left (timer counted from the message's time
 * ts); "Sign in" signs in with the room server, then tells the teachers (UserSignIn). It closes
 * when the time is up.
 */
public class TKLiveSignDialog extends Dialog {
    /**
     * Main-looper handler, so every tick updates the countdown text on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView prompt, countdown;
    private TKSignInModel model;
    private long left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Post-decrement shows the current count, then lowers it. A count of 1 is shown, and
            // the next tick sees 0 and closes the dialog.
            if (left <= 0) {
                dismissPopup();
                return;
            }
            countdown.setText(getContext().getString(R.string.tk_vlive_sign_left, left--));
            handler.postDelayed(this, 1000);
        }
    };

    public TKLiveSignDialog(Context context) {
        super(context);
        setContentView(R.layout.tk_dialog_vlive_sign);
        // Back and outside taps do not close it; only the countdown or a sign-in does.
        setCancelable(false);
        prompt = findViewById(R.id.tv_vlive_sign_prompt);
        countdown = findViewById(R.id.tv_vlive_sign_time);
        findViewById(R.id.tv_vlive_sign_in).setOnClickListener(v -> signIn());
    }

    /** ts: when the sign-in started (ms); isInList: it was started before I came. */
    public void setSignData(TKSignInModel model, long ts, boolean isInList) {
        this.model = model;
        prompt.setText(TextUtils.isEmpty(model.getPrompt()) ? getContext().getString(R.string.tk_vlive_sign_prompt) : model.getPrompt());
        // Example: timer 60, ts 15.5 s ago gives 15500/1000 = 15, so left is 45. A ts in the
        // future counts as 0 elapsed.
        left = model.getTimer() - Math.max(0, System.currentTimeMillis() - ts) / 1000;
        // Clears any pending tick first, so a second call does not run two countdowns at once.
        handler.removeCallbacks(tick);
        tick.run();
    }

    private void signIn() {
        TKLiveApi.getInstance().requestSignIn(model.getSigninid(), new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                // A missing "result" reads as -1 and is handled like a refusal, showing the
                // server's "msg".
                if (response.optInt("result", -1) != 0) {
                    TKToast.showToast(getContext(), response.optString("msg"), Toast.LENGTH_SHORT);
                    return;
                }
                SharePreferenceUtil.saveLiveRoomSignInInfo(getContext(), true);
                TKLiveSignalingApi.getInstance().sendSignalingSignIn();
                TKToast.showToast(getContext(), R.string.tk_vlive_sign_done);
                dismissPopup();
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                // The dialog stays open, so the user can tap again before time runs out.
                TKToast.showToast(getContext(), R.string.tk_vlive_sign_failed);
            }
        });
    }

    public void dismissPopup() {
        // Stops the loop so no tick fires after the dialog is gone.
        handler.removeCallbacks(tick);
        if (isShowing()) dismiss();
    }
}
