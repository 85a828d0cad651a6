/*
 * Returns the app's package name with ".fileProvider" appended.
 */
package com.elrato.mochi.utils;

import android.content.Context;

public class ProviderUtil {
    public static String getFileProviderName(Context app) {
        return app.getPackageName() + ".fileProvider";
    }
}
