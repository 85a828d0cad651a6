package com.elrato.mochi.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views with Glide.
 */
public class LoadImageUtil {

    /**
     * Loads the image at path (a URL or a local file path) into imageView.
     */
    public static void loadStringPath(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
