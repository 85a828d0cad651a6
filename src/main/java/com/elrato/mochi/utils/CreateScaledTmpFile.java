/*
 * Produces a downscaled, orientation-corrected JPEG copy of an image on disk and returns its file,
 * or null on failure. scaleBitMap decodes the image through BitMapUtil within fixed bounds,
 * retries at smaller bounds if decoding runs out of memory, and rotates the result by the EXIF
 * angle. It then writes the bitmap at quality 80 to a file named by createTmpFile. createTmpFile
 * uses a ScaledImg folder under Constants.FILE_PATH when external storage is mounted and has at
 * least 20 MB free, and otherwise uses the app cache directory.
 */
package com.elrato.mochi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.elrato.mochi.core.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class CreateScaledTmpFile {

    private static String TAG = "CreateScaledTmpFile";
    //判断是否有足够空间，对于部分使用cache存储，可能需要提前判断cache空间是否足够

    private static final long LOW_STORAGE_THRESHOLD = 20971520L;//20M

    /**
     * Returns null when decoding fails at both sizes, when no bitmap results, or when compressing
     * or writing the JPEG fails.
     */
    public static File scaleBitMap(Context context, String imgPath) throws FileNotFoundException {
        FileOutputStream out = null;
        Bitmap scaledBitMap = null;
        // The angle is read from the source path before decoding, because the decoded Bitmap holds
        // no EXIF data.
        int rotateDegree = BitMapUtil.getExifOrientation(imgPath);
        try {
            // 1920 / 3 is integer division, so the bounds passed are 1080 and 640.
            scaledBitMap = BitMapUtil.getBitmap(imgPath, 1080, 1920 / 3);
        } catch (OutOfMemoryError e) {
            try {
                // The second attempt uses roughly half the first bounds; if it also throws, the
                // first OutOfMemoryError e is the one logged.
                scaledBitMap = BitMapUtil.getBitmap(imgPath, 540, 320);
            } catch (Throwable t) {
                ErrorReporter.log(e);
                return null;
            }
        }
        scaledBitMap = BitMapUtil.rotatingImageView(rotateDegree, scaledBitMap);

        // Only a File path is chosen here; the file itself is created when the FileOutputStream
        // opens it.
        File scaledImgFile = createTmpFile(context);

        //存储scaleImg到本地
        try {
            if (scaledBitMap == null) {
                return null;
            }
            out = new FileOutputStream(scaledImgFile);
            if (scaledBitMap != null) {
                // compress returns false when encoding fails, and that case returns null like a
                // write error.
                boolean res = scaledBitMap.compress(Bitmap.CompressFormat.JPEG, 80, new BufferedOutputStream(out));
                if (!res) {
                    return null;
                }
            }
        } catch (Exception e) {
            ErrorReporter.log(e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioException) {
                    ErrorReporter.log(ioException);
                }
            }
        }

        // Recycling frees the pixel memory once the file is written; the bitmap must not be used
        // after this.
        if (scaledBitMap != null && !scaledBitMap.isRecycled()) {
            scaledBitMap.recycle();
        }

        McLog.d(TAG, "scaledImgPath : " + scaledImgFile.getAbsolutePath());
        return scaledImgFile;
    }


    private static File createTmpFile(Context context) {
        String flag = Environment.getExternalStorageState();
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so names take the form IMG_yyMMdd_<random UUID>.jpg,
        // and the UUID keeps names on the same day distinct.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyMMdd", Locale.getDefault());
        String timeStamp = dateFormat.format(date);
        String imageFileName = timeStamp + "_" + UUID.randomUUID() + ".jpg";

        // The cache directory is used instead when storage isn't mounted, has under 20 MB free, or
        // the ScaledImg folder cannot be created.
        if (flag.equals(Environment.MEDIA_MOUNTED) && checkAvailableStorage()) {
            //创建临时文件
            File dir = new File(Constants.FILE_PATH + "/ScaledImg");
            File tmpFile;
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return new File(context.getCacheDir(), imageFileName);
                } else {
                    tmpFile = new File(dir, imageFileName);
                }
            } else {
                tmpFile = new File(dir, imageFileName);
            }
            return tmpFile;
        } else {
            //SD卡不可用，临时文件放到内部存储
            return new File(context.getCacheDir(), imageFileName);
        }
    }

    /**
     * Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
     * 4096000; any RuntimeException from StatFs gives 0, which fails the 20 MB check.
     */
    public static long getAvailableStorage() {

        String storageDirectory = Environment.getExternalStorageDirectory().toString();

        McLog.d(TAG, "getAvailableStorage. storageDirectory : " + storageDirectory);

        try {
            StatFs stat = new StatFs(storageDirectory);

            long availableSize;
            long avaliableBlocks;
            long blockSize;

            // The long getters exist from API 18; older releases use the int getters, whose values
            // are widened into the long locals before multiplying.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                avaliableBlocks = stat.getAvailableBlocksLong();
                blockSize = stat.getBlockSizeLong();
            } else {
                avaliableBlocks = stat.getAvailableBlocks();
                blockSize = stat.getBlockSize();
            }

            availableSize = avaliableBlocks * blockSize;

            McLog.d(TAG, "getAvailableStorage. availableSize : " + availableSize);
            return availableSize;
        } catch (RuntimeException ex) {
            //捕获运行时异常
            McLog.d(TAG, "getAvailableStorage - exception. return 0");
            return 0;
        }
    }


    public static boolean checkAvailableStorage() {
        long remaining = 0L;

        McLog.d(TAG, "checkAvailableStorage E");

        remaining = getAvailableStorage();
        return remaining >= LOW_STORAGE_THRESHOLD;
    }

}
