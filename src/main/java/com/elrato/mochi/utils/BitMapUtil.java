package com.elrato.mochi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUtil {

    /**
     * Writes the bitmap to the path: PNG when the path ends in ".png", otherwise JPEG at quality
     * 100. Returns false when the file cannot be written.
     */
    public static boolean saveBitmapToFile(String path, Bitmap bitmap) {
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            boolean saved = bitmap.compress(format, 100, out);
            out.flush();
            return saved;
        } catch (IOException e) {
            ErrorReporter.log(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorReporter.log(e);
                }
            }
        }
    }

    /**
     * The rotation (0, 90, 180 or 270 degrees) that the image file's EXIF orientation asks for;
     * 0 when the file has none or cannot be read.
     */
    public static int getExifOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            ErrorReporter.log(e);
            return 0;
        }
    }

    /**
     * Decodes the image file scaled down by the largest power of two that keeps it at least
     * maxWidth x maxHeight (long side against the larger bound, short side against the smaller,
     * so portrait and landscape photos are treated alike). Null when the file cannot be decoded.
     */
    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int longBound = Math.max(maxWidth, maxHeight);
        int shortBound = Math.min(maxWidth, maxHeight);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= longBound && shortSide / (sampleSize * 2) >= shortBound) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the bitmap turned clockwise by the given degrees (a new bitmap; the source is
     * recycled). A null bitmap or a zero angle returns the bitmap as it is.
     */
    public static Bitmap rotatingImageView(int degree, Bitmap bitmap) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
