/*
 * Empties four of the app's folders (internal cache, external cache, databases and files), each
 * through one recursive helper that works depth first.
 */
package com.elrato.mochi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Wipes the app's own data folders. Each call deletes what the folder holds and keeps the
 * folder.
 */
public class AppDataCleanManager {

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Only while external storage is mounted.
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    public static void cleanDatabases(Context context) {
        // getDatabasePath resolves a name inside the databases folder, so its parent is that
        // folder whatever name is passed.
        deleteContents(context.getDatabasePath("x").getParentFile());
    }

    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or when the folder cannot be read, so there is
        // nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subfolder is emptied before its own delete because File.delete does not remove
                // a non-empty folder; the result of delete is not checked.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
