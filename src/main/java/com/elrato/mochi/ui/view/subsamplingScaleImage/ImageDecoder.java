/*
 * Decodes a whole image from a Uri into a Bitmap, using a Context.
 */
package com.elrato.mochi.ui.view.subsamplingScaleImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageDecoder {

    Bitmap decode(Context context, Uri uri) throws Exception;

}
