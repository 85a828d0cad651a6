package com.elrato.mochi.utils;

import android.util.Log;

import com.elrato.mochi.core.Stat;

/**
 * Records errors the app catches: each goes to the log with the signed-in user's id, and caught
 * exceptions are also sent to the statistics tracker.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private static String userId = "0";

    public static void setUserId(String id) {
        userId = id;
    }

    public static void log(Throwable throwable) {
        Log.e(TAG, "uid=" + userId, throwable);
        Stat.exception(throwable);
    }

    public static void log(String message) {
        Log.e(TAG, "uid=" + userId + " " + message);
    }
}
