package com.elrato.mochi.ui.view.subsamplingScaleImage;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * The picture a SubsamplingScaleImageView shows: a URI to decode or a bitmap already decoded.
 */
public final class ImageSource {

    private final Uri uri;
    private final Bitmap bitmap;

    private ImageSource(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    /**
     * A URI string (file://, content://, ...) or a plain file path.
     */
    public static ImageSource uri(String uri) {
        if (!uri.contains("://")) {
            return new ImageSource(Uri.fromFile(new File(uri)), null);
        }
        return new ImageSource(Uri.parse(uri), null);
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, null);
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }

    Uri getUri() {
        return uri;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
