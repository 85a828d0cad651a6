/*
 * Decodes rectangular image regions: init opens the Uri and returns a Point, decodeRegion reads
 * regions, and recycle ends use.
 */
package com.elrato.mochi.ui.view.subsamplingScaleImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageRegionDecoder {
    Point init(Context context, Uri uri) throws Exception;
    Bitmap decodeRegion(Rect sRect, int sampleSize);
    boolean isReady();
    void recycle();
}
