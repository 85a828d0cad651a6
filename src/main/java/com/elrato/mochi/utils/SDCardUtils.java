/*
 * Finds storage paths and copies files. getExtSDCardPath reads the output of the shell mount
 * command. It keeps writable mount points that look like removable storage, other than the default
 * external directory. copyFile streams one file to a new path, replacing any file already there.
 */
package com.elrato.mochi.utils;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.elrato.mochi.core.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtils {
    /**
     * 获取默认的sd卡目录（一般是内置卡）
     */
    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 获取外置SD卡路径
     */
    public static List<String> getExtSDCardPath() {
        // Stays empty if mount cannot be run or read; the exception is printed and the list is
        // returned as it stands.
        List<String> lResult = new ArrayList<String>();
        Process proc = null;
        BufferedReader br = null;
        try {
            File DefaultSDCard = Environment.getExternalStorageDirectory();
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // Only lines naming fat, fuse or storage are considered. Any line naming system
                // areas such as secure, asec, obb or data is skipped.
                if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
                    if (line.contains("secure")) continue;
                    if (line.contains("asec")) continue;
                    if (line.contains("firmware")) continue;
                    if (line.contains("shell")) continue;
                    if (line.contains("obb")) continue;
                    if (line.contains("legacy")) continue;
                    if (line.contains("data")) continue;

                    // For a line such as /dev/block/vold/179:1 /mnt/sdcard vfat rw, the second
                    // space-separated field /mnt/sdcard is the mount point. A line of the form dev
                    // on /path gives on, which has no slash and is dropped below.
                    String[] parts = line.split(" ");
                    int count = parts.length;
                    if (count > 1) {
                        String path = parts[1];

                        if (!path.contains("/")) continue;
                        if (path.contains("data") || path.contains("Data")) {
                            continue;
                        }
                        File folder = new File(path);
                        if (folder.exists() && folder.isDirectory() && folder.canWrite()) {
                            // Existing, writable directories are kept, except the default external
                            // storage directory. The same path may appear twice if mount lists it
                            // twice.
                            if (!path.equals(DefaultSDCard.getAbsolutePath())) {
                                lResult.add(path);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { if (br != null) br.close(); } catch (Exception ignored) { }
            if (proc != null) proc.destroy();
        }
        return lResult;
    }

    public static void copyFile(String oldPath, String newPath) {
        // An empty target does nothing. An existing target is deleted first, and missing parent
        // folders are created.
        if (TextUtils.isEmpty(newPath)) {
            return;
        }
        if (new File(newPath).exists()) {
            new File(newPath).delete();
        }
        String folder = new File(newPath).getParentFile().getAbsolutePath() + "/";
        File fold = new File(folder);
        if (!fold.exists()) {
            boolean isSuccess = new File(folder).mkdirs();
            System.out.println("复制单个文件操作出错" + isSuccess);
        }
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing source writes nothing, which leaves the target absent after the deletion
            // above.
            if (oldfile.exists()) { //文件存在时
                inStream = new FileInputStream(oldPath); //读入原文件
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            // Read or write errors are printed and shown to the user as a toast instead of being
            // thrown.
            App.getInstance().showToast("复制文件失败");
        } finally {
            try { if (inStream != null) inStream.close(); } catch (Exception ignored) { }
            try { if (fs != null) fs.close(); } catch (Exception ignored) { }
        }
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        // True when the URI comes from the Android external storage documents provider.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
}
