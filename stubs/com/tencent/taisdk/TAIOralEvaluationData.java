// Stand-in for the speech-scoring SDK's audio chunk (that SDK is not served by a registry).
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    /** Chunk number from 1; bEnd marks the last chunk of the recording. */
    public int seqId;
    public boolean bEnd;
    public byte[] audio;
}
