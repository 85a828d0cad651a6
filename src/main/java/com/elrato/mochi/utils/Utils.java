package com.elrato.mochi.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device facts.
 */
public class Utils {

    /**
     * The SIM's phone number as the system reports it; null or "" when unknown, and null when the
     * app may not read it (the permission is not granted).
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
