// Stand-in for the speech-scoring SDK's listener (that SDK is not served by a registry). Called on the main thread.
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {
    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result);

    void onFinalEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result);

    void onEvaluationError(TAIOralEvaluationData data, TAIError error);

    void onVolumeChanged(int volume);

    void onEndOfSpeech(boolean endBySilence);
}
