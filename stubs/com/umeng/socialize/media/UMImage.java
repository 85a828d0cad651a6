// Stand-in for the Umeng share SDK (com.umeng.socialize): sharing and third-party sign-in, which never succeed here.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK's image content: a remote image URL or a local file.
 */
public class UMImage extends BaseMediaObject {

    private File file;

    public UMImage(Context context, String url) {
        super(url);
    }

    public UMImage(Context context, File file) {
        super(null);
        this.file = file;
    }

    /**
     * The image's URL, or null for an image made from a file.
     */
    public String asUrlImage() {
        return url;
    }
}
