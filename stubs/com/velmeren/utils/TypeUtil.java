// Stand-in for the room SDK's reflection helper.
package com.velmeren.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtil {
    private TypeUtil() {
    }

    /** The index-th type argument of the first generic interface obj's class implements (Object if none). */
    public static Type getInterfaceType(Object obj, int index) {
        for (Type t : obj.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType) return ((ParameterizedType) t).getActualTypeArguments()[index];
        }
        return Object.class;
    }
}
