package com.elrato.mochi.utils;

import android.util.Log;

import com.elrato.mochi.core.Config;

/**
 * Logcat output that is written only in debug builds (Config.isDebug).
 */
public class McLog {

    public static void d(String tag, String msg) {
        if (Config.isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (Config.isDebug)
            Log.e(tag, msg);
    }
}
