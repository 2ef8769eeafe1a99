// Stand-in for the speech-scoring SDK's engine (that SDK is not served by a registry). It gathers the recording's
// chunks by session; when the last chunk arrives there is no scoring service to send them to, so instead of a score
// it reports TAIError.ERROR_NO_SERVICE through onEvaluationError, on the main thread.
package com.tencent.taisdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

public class TAIOralEvaluation {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TAIOralEvaluationListener listener;
    private String sessionId;
    private ByteArrayOutputStream recording = new ByteArrayOutputStream();

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public void oralEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationData data) {
        if (!String.valueOf(param.sessionId).equals(sessionId)) {
            sessionId = String.valueOf(param.sessionId);
            recording = new ByteArrayOutputStream();
        }
        if (data.audio != null) recording.write(data.audio, 0, data.audio.length);
        if (!data.bEnd) return;
        TAIError error = new TAIError(TAIError.ERROR_NO_SERVICE,
                "no scoring service reachable: " + recording.size() + " bytes of audio not scored");
        sessionId = null;
        recording = new ByteArrayOutputStream();
        main.post(() -> {
            if (listener != null) listener.onEvaluationError(data, error);
        });
    }
}
