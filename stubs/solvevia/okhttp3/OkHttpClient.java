// Stand-in for the SDK's repackaged OkHttp client: a thin wrapper of okhttp3's.
package solvevia.okhttp3;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class OkHttpClient {
    final okhttp3.OkHttpClient client;

    /**
     * Unlike OkHttp's public no-argument constructor, this stub creates instances only via
     * Builder.build.
     */
    OkHttpClient(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    public static class Builder {
        private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            builder.hostnameVerifier(verifier);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            builder.sslSocketFactory(factory, trustManager);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(builder.build());
        }
    }
}
