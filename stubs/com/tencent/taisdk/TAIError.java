// Stand-in for the speech-scoring SDK's error (that SDK is not served by a registry).
package com.tencent.taisdk;

public class TAIError {
    /** No scoring service can be reached, so no score is given. */
    public static final int ERROR_NO_SERVICE = -1;

    public int code;
    public String desc;

    public TAIError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
