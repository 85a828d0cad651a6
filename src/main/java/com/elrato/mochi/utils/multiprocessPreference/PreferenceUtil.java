package com.elrato.mochi.utils.multiprocessPreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences that the app's processes share (the mini-program runs in its own process).
 */
public class PreferenceUtil {

    /**
     * The preferences file name, opened in multi-process mode so that each call sees what
     * another process has written.
     */
    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
