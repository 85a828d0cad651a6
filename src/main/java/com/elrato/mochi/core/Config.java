package com.elrato.mochi.core;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Build-wide switches and settings read in many places.
 */
public class Config {

    /**
     * Debug switch: extra logging, full HTTP logs and the "dev_" chat user names.
     */
    public static final boolean isDebug = false;

    /**
     * Auto-test mode signs every request in as a fixed test user; it stays off in this build.
     */
    private static final boolean AUTO_TEST_MODE = false;
    private static final int AUTO_TEST_USER_ID = 0;
    private static final String AUTO_TEST_TOKEN = "";

    public static final boolean IS_LARGER_THAN_API_11 = Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;

    private static final String SHARE_APP_URL = "https://www.app.example/download.html";

    public static boolean isDebugMode() {
        return isDebug;
    }

    public static boolean isAutoTestMode() {
        return AUTO_TEST_MODE;
    }

    public static int getAutoTestUserId() {
        return AUTO_TEST_USER_ID;
    }

    public static String getAutoTestToken() {
        return AUTO_TEST_TOKEN;
    }

    /**
     * The "play automatically only on Wi-Fi" switch of the general settings screen (default
     * preferences, key "wifi_auto_play", on when never set).
     */
    public static boolean isWifiAutoPlay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wifi_auto_play", true);
    }

    /**
     * The page that the "recommend this app" share links to.
     */
    public static String getShareAppUrl() {
        return SHARE_APP_URL;
    }
}
