// Stand-in for the speech-scoring SDK's request parameters (that SDK is not served by a registry). They describe
// the request to the scoring service: the account, the modes, the audio format and the text read aloud.
package com.tencent.taisdk;

import android.content.Context;

public class TAIOralEvaluationParam {
    public Context context;
    /** One recording: its chunks share the session id. */
    public String sessionId;
    public String appId, soeAppId, secretId, secretKey, token;
    public int workMode, evalMode, storageMode, fileType, serverType, textMode;
    public double scoreCoeff;
    public String refText;
}
