// Stand-in for the SDK's repackaged OkHttp response: a thin wrapper of okhttp3's.
package solvevia.okhttp3;

import okhttp3.Headers;
import okhttp3.ResponseBody;

/**
 * This stub is not Closeable, unlike OkHttp's Response.
 */
public class Response {
    private final okhttp3.Response response;

    public Response(okhttp3.Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public ResponseBody body() {
        return response.body();
    }

    public Headers headers() {
        return response.headers();
    }
}
