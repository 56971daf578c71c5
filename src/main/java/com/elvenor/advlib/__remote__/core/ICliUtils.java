package com.elvenor.advlib.__remote__.core;

import android.app.ActivityManager;

public class ICliUtils {
    /**
     * Keeps the first '.' and drops the later ones, so versions compare as numbers: "2.3.91" gives
     * "2.391".
     */
    public static String TrimVersion(String version) {
        int dot = version.indexOf('.');
        if (dot < 0) {
            return version;
        }
        return version.substring(0, dot + 1) + version.substring(dot + 1).replace(".", "");
    }

    /**
     * True when the app's process is not in the foreground.
     */
    public static boolean isInBackground() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
