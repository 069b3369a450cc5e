/*
 * Passes error messages straight to Android's Log.e under the caller's tag.
 */
package com.milalix.tinyapp.utils;

import android.util.Log;

public class AppLog {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
