/*
 * Converts between org.json objects and typed objects through one shared Gson, passing through the
 * JSON text in both directions.
 */
package com.elvenor.advlib.__remote__.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields map to JSON keys by name.
 */
public class CpcJsonPaser {
    private static final Gson GSON = new Gson();

    public static <T> T parseObject(JSONObject obj, Class<T> clz) {
        return GSON.fromJson(obj.toString(), clz);
    }

    /**
     * Throws JSONException when Gson's output is not a JSON object, as for null, a string or a
     * number.
     */
    public static JSONObject toJsonObject(Object obj) throws JSONException {
        return new JSONObject(GSON.toJson(obj));
    }
}
