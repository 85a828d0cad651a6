package com.elrato.mochi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user grants or revokes the app's permissions.
 */
public class PermissionPageUtils {

    private static PermissionPageUtils instance;

    private PermissionPageUtils() {
    }

    public static synchronized PermissionPageUtils getInstance() {
        if (instance == null) {
            instance = new PermissionPageUtils();
        }
        return instance;
    }

    /**
     * Opens the app's details page in the system settings, which holds its permissions. A new
     * task is asked for, as the context need not be an activity.
     */
    public void jumpPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
