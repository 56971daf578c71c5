/*
 * Decides whether a cached JSON ad layout fits a request, with handleAd chaining four checks
 * through &&, so evaluation stops at the first failure and later checks never run. Style id and
 * minimum version must be present, while type and interaction type only constrain when their key
 * exists and is non-empty. Parse errors are printed and become a rejection or, for the optional
 * keys, acceptance.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCacheHelper {
    /**
     * adType is turned into its decimal string so it can be compared with the cached "type" text.
     */
    public static boolean handleAd(JSONObject json, String styleId, int adType, String interactionType) {
        return handleStyleId(json, styleId) && handleType(json, String.valueOf(adType)) && handleInteractionType(json, interactionType) && handleMinsdkVersion(json);
    }

    private static boolean handleMinsdkVersion(JSONObject jsonObject) {
            // Stays false unless the version check passes, so any caught exception rejects the
            // entry.
            boolean isHandled = false;
            try {
                // A missing `minSdkVersion` throws and the cache entry is rejected
                Object minSdkVersion = jsonObject.get("minSdkVersion");
                    double requiredVersion = 0;
                    // Doubles and Integers are used directly; any other value goes through its
                    // string form, so "1.5" gives 1.5 while "abc" raises NumberFormatException and
                    // rejects.
                    if (minSdkVersion instanceof Double) {
                        requiredVersion = (double) minSdkVersion;
                    } else if (minSdkVersion instanceof Integer) {
                        requiredVersion = (int) minSdkVersion;
                    } else {
                        String version = minSdkVersion.toString();
                        requiredVersion = Double.valueOf(version);
                    }

                    // A required version of 0 means no restriction
                    if (requiredVersion == 0 || requiredVersion <= Double.valueOf(ICliUtils.TrimVersion("2.391"))) {
                        isHandled = true;
                    }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace(); // Log the exception
            }

            return isHandled;
    }

    private static boolean handleInteractionType(JSONObject jsonObject, String interactionType) {
        boolean isHandled = true;
        if (jsonObject.has("interaction_type")) {
            String cacheInteractionType = null;
            try {
                cacheInteractionType = jsonObject.getString("interaction_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null or empty cached value accepts any request; otherwise the strings must match
            // exactly, case included.
            isHandled = TextUtils.isEmpty(cacheInteractionType) || cacheInteractionType.equals(interactionType);
        }
        return isHandled;
    }

    private static boolean handleType(JSONObject jsonObject, String adType) {
        boolean isHandled = true;
        if (jsonObject.has("type")) {
            String cacheAdType = null;
            try {
                cacheAdType = jsonObject.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An absent or empty type accepts any ad type. Otherwise the decimal form must match
            // exactly, e.g. ad type 3 matches "3" and 3 but not "03".
            isHandled = TextUtils.isEmpty(cacheAdType) || cacheAdType.equals(adType);
        }
        return isHandled;
    }

    private static boolean handleStyleId(JSONObject jsonObject, String styleId) {
        try {
            // A missing styleId throws and yields false; equals compares the stored object with a
            // String, so a numeric styleId such as 7 never matches "7".
            return jsonObject.get("styleId").equals(styleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
