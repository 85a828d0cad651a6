/*
 * Read-only pair of appid and path strings with no setters.
 */
package com.elrato.mochi.model;

public class Community {
    private String appid;
    private String path;

    public String getPath() {
        return path;
    }

    public String getAppid() {
        return appid;
    }
}
