// Stand-in for the speech-scoring SDK's result (that SDK is not served by a registry).
package com.tencent.taisdk;

public class TAIOralEvaluationRet {
    public double suggestedScore;
}
