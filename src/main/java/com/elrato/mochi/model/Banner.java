/*
 * Plain holder for an image string, an integer type, a param string and an appid, with getters and
 * setters; nothing here interprets type or param or validates them.
 */
package com.elrato.mochi.model;

public class Banner {
    private String image;
    private int type;
    private String param;
    private String appid;

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getParam() {
        return param;
    }

    public String getAppid() {
        return appid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
