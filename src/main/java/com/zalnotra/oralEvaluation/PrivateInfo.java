package com.zalnotra.oralEvaluation;

/** The speech-scoring service's account for this room: app ids and the temporary keys the room server hands out. */
public class PrivateInfo {
    /**
     * These are static, so one set of values serves the whole process and every room entered.
     */
    public static String appId = "";
    public static String soeAppId = "";
    public static String secretId = "";
    public static String secretKey = "";
    public static String token = "";
}
