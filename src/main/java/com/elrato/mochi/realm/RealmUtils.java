/*
 * Wraps access to Realm's default instance so callers get null instead of an exception when it
 * cannot be opened.
 */
package com.elrato.mochi.realm;

import com.elrato.mochi.core.App;
import com.elrato.mochi.utils.AppDataCleanManager;

import io.realm.Realm;

public class RealmUtils {

    private static final String ERROR_PERMISSION_DENIED = "Permission denied";

    public static Realm getRealm() {
        try {
            return Realm.getDefaultInstance();
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
            // Only a message containing Permission denied triggers the four AppDataCleanManager
            // calls on the application context; Realm is not retried, so null is still returned
            // and callers must check for it.
            if (errorMsg != null && errorMsg.contains(ERROR_PERMISSION_DENIED)) {
                AppDataCleanManager.cleanInternalCache(App.getInstance().getApplicationContext());
                AppDataCleanManager.cleanExternalCache(App.getInstance().getApplicationContext());
                AppDataCleanManager.cleanDatabases(App.getInstance().getApplicationContext());
                AppDataCleanManager.cleanFiles(App.getInstance().getApplicationContext());
            }
            return null;
        }
    }
}
