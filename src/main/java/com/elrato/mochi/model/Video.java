/*
 * Gives one video source as a URL with a clarity level.
 */
package com.elrato.mochi.model;

public class Video {
    private String url;
    private int clarity;

    public int getClarity() {
        return clarity;
    }

    public String getUrl() {
        return url;
    }
}
