/*
 * Gson helpers on one shared instance; fromJson logs a parse error and returns null, so callers
 * must check for null.
 */
package com.prirara.sdk.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prirara.sdk.util.Logger;

public final class JsonUtil {
    private static final String TAG = JsonUtil.class.getName();
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public static String toJson(Object object) {
        // Null fields are left out of the output under Gson's defaults.
        return GSON.toJson(object);
    }
}
