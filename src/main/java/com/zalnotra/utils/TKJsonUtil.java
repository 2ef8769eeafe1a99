/*
 * Wraps one shared Gson instance, created in the static initializer, for object-to-JSON and
 * JSON-to-bean conversion.
 */
package com.zalnotra.utils;

import solvevia.gson.Gson;

/**
 * ClassName:TKJsonUtil
 * Function: json解析工具
 */

public class TKJsonUtil {
    /**
     * The static block always sets this field, so the null checks in both methods pass once the
     * class has loaded.
     */
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 转成json
     *
     * @param object
     * @return
     */
    public static String objectToJson(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 转成bean
     *
     * @param gsonString
     * @param cls
     * @return
     */
    public static <T> T jsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            // Gson exceptions from malformed JSON are not caught here and reach the caller.
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

}
