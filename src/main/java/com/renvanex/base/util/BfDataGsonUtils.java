/*
 * Turns any object into a JSON string through one shared Gson instance.
 */
package com.renvanex.base.util;

import com.google.gson.Gson;

public class BfDataGsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
