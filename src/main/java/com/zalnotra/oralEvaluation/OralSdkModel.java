/*
 * Getter-only wrapper: credentials is null when absent, and otherwise carries the temporary secret
 * id, secret key and session token, which are used together.
 */
package com.zalnotra.oralEvaluation;

/** The room server's temporary keys for the speech-scoring service (getTencentStsToken's data). */
public class OralSdkModel {
    private Credentials credentials;

    public Credentials getCredentials() {
        return credentials;
    }

    public static class Credentials {
        private String tmpSecretId;
        private String tmpSecretKey;
        private String token;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public String getToken() {
            return token;
        }
    }
}
