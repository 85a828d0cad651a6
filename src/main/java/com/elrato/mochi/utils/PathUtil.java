package com.elrato.mochi.utils;

import android.content.Context;

import java.io.File;

/**
 * The folder that downloaded files (the mini-program's .wgt package) are kept in. initDirs must
 * run before getFilePath.
 */
public class PathUtil {

    private static PathUtil instance;

    private File filePath;

    private PathUtil() {
    }

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /**
     * Makes (if missing) the folder appKey/userName/file under the app's files directory; empty
     * names are left out, so ("", "") gives files/file.
     */
    public void initDirs(String appKey, String userName, Context context) {
        File base = new File(new File(context.getFilesDir(), appKey), userName);
        filePath = new File(base, "file");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    public File getFilePath() {
        return filePath;
    }
}
