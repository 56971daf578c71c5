/*
 * Sends debug messages straight to Android's Log.d under the given tag.
 */
package com.elvenor.advlib.__remote__.utils;

import android.util.Log;

public class LogMan {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
