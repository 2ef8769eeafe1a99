// Stand-in for the SDK's repackaged OkHttp call: a thin wrapper of okhttp3's.
package solvevia.okhttp3;

/**
 * Only cancel here; OkHttp's Call also executes and enqueues.
 */
public class Call {
    public final okhttp3.Call call;

    public Call(okhttp3.Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}
