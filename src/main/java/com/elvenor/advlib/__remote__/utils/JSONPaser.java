/*
 * Wraps CpcJsonPaser's conversions between objects and JSONObject, and adds String forms on top of
 * them. Every method catches any Throwable, prints its stack trace and returns null.
 * parseObject(String) first turns the text into a JSONObject. toJSONString serializes the result
 * of toJSONObject, so a null from that call is caught and also ends in null.
 */
package com.elvenor.advlib.__remote__.utils;

import org.json.JSONObject;

public class JSONPaser {
    public static <T> T parseObject(JSONObject obj, Class<T> clz) {
        T t = null;
        try {
            t = CpcJsonPaser.parseObject(obj, clz);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return t;
    }

    public static <T> T parseObject(String json, Class<T> clz) {
        T t = null;
        try {
            t = parseObject(new JSONObject(json), clz);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return t;
    }

    public static String toJSONString(Object obj) {
        String s = null;
        try {
            s = toJSONObject(obj).toString();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return s;
    }

    public static JSONObject toJSONObject(Object obj) {
        JSONObject jsonObject = null;
        try {
            jsonObject = CpcJsonPaser.toJsonObject(obj);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return jsonObject;
    }
}
