/*
 * Extends ShareInfo with media, a numeric type and an attachment, exposed only through getters.
 */
package com.elrato.mochi.model;

public class JsShare extends ShareInfo{
    private String media;
    private int type;

    public String getMedia() {
        return media;
    }

    public int getType() {
        return type;
    }

    public String getAttachment() {
        return attachment;
    }

    private String attachment;
}
