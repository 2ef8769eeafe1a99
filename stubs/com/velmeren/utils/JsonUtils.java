// Stand-in for the room SDK's JSON helper.
package com.velmeren.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** The top-level members of a JSON object (nested objects and arrays stay org.json values). */
    public static Map<String, Object> toMap(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, o.get(k));
        }
        return map;
    }
}
