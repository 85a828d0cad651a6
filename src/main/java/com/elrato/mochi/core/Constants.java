package com.elrato.mochi.core;

import java.io.File;

public class Constants {

    /**
     * The app's own preferences file (login flags, time offset, bind state).
     */
    public static final String PREF_NAME = "mochi";

    /**
     * Root folder of the files the app writes (taken photos, scaled and saved images, downloads),
     * fixed when this class is first used.
     */
    public static final String FILE_PATH = getFilePath();

    /**
     * The app's folder on external storage, or its cache folder while external storage is not
     * available.
     */
    public static String getFilePath() {
        File dir = App.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = App.getInstance().getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
