package com.elrato.mochi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elrato.mochi.core.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * Job type of the lesson video downloads started by download().
     */
    private static final int TYPE_VIDEO = 3;

    /**
     * The splash image saved in the files folder, decoded, but only when its MD5 matches the
     * given one; null when it is missing or differs.
     */
    public static Bitmap getSplashImage(Context context, String md5) {
        File file = new File(context.getFilesDir() + "/" + "splash.9.png");
        if (!file.exists() || !md5(file).equals(md5)) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Lower-case hex MD5 of the file's bytes; "" when the file cannot be read.
     */
    public static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            ErrorReporter.log(e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorReporter.log(e);
                }
            }
        }
    }

    /**
     * Deletes the file; throws when there is no file at the path.
     */
    public static void deleteImageFile(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        file.delete();
    }

    /**
     * A byte count in the largest fitting unit with one decimal: 0 gives "0.0B", 1536 gives
     * "1.5KB".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Queues the download of a lesson video to files/video/[last URL segment].mp4 (the path
     * OpenCourseVideoActivity looks for); its progress arrives as DownLoadEvents with the URL.
     */
    public static void download(Context context, String url) {
        String fileName = url.substring(url.lastIndexOf("/"));
        String path = context.getFilesDir().getAbsolutePath() + "/video/" + fileName + ".mp4";
        try {
            App.getInstance().getJobManager().addJobInBackground(new DownLoadJob(new URL(url), path, TYPE_VIDEO));
        } catch (MalformedURLException e) {
            ErrorReporter.log(e);
        }
    }
}
