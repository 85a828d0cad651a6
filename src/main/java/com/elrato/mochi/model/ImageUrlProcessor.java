/*
 * Turns image-host URLs into style-variant URLs by replacing any trailing size suffix with "!" and
 * a style name, through a shared instance created on first use.
 */
package com.elrato.mochi.model;

import android.text.TextUtils;

public class ImageUrlProcessor {
    private static ImageUrlProcessor instance;
    public static ImageUrlProcessor getInstance() {
        if (instance==null){
            instance = new ImageUrlProcessor();
        }
        return instance;
    }

    public enum Type {
        square,
        square2,
        square3,
        thumb
    }

    private String getTypeName(Type type) {
        String name;
        switch (type) {
            case square:
                name = "square";
                break;
            case square2:
                name = "square2";
                break;
            case square3:
                name = "square3";
                break;
            // The thumb type maps to the "scale" style, not to "thumb".
            case thumb:
                name = "scale";
                break;
            default:
                name = "";
        }
        return name;
    }

    private static String MOCHI_IMAGE_HOST = "http://img.cdn.example";

    /**
     * Only URLs that begin with the host are changed; others are returned as they are. Appending
     * "-scale" first means the regex always has a suffix run to strip, e.g. ".../a.jpg-thumb" with
     * square becomes ".../a.jpg-thumb-scale", then ".../a.jpg", then ".../a.jpg!square".
     */
    public String getUrl(String url, Type type){
        int index = url.indexOf(MOCHI_IMAGE_HOST);
        if (index == 0){
            url+="-scale";
            if (!TextUtils.isEmpty(url)) {
                url = url.replaceAll("(-(scale|thumb|180))+$", "") + "!" +getTypeName(type);
            }
        }
        return url;
    }

}
