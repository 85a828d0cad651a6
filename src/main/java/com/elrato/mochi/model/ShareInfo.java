/*
 * A bean whose four fields back both the plain getters and setters and the Sharable methods, so a
 * setter call changes what every later share call returns. The shareMedia argument is ignored by
 * each Sharable method here.
 */
package com.elrato.mochi.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share content sent by the server under "share". Every platform gets the same title, text,
 * image and url.
 */
public class ShareInfo implements Sharable {
    private String title;
    private String description;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getSharedThumb(SHARE_MEDIA shareMedia) {
        return image;
    }

    @Override
    public String getShareTitle(SHARE_MEDIA shareMedia) {
        return title;
    }

    @Override
    public String getShareContent(SHARE_MEDIA shareMedia) {
        return description;
    }

    /**
     * No attachment is offered for any platform.
     */
    @Override
    public String getAttachment(SHARE_MEDIA shareMedia) {
        return null;
    }

    @Override
    public String getShareUrl(SHARE_MEDIA shareMedia) {
        // The url goes out exactly as stored, with no platform-specific change.
        return url;
    }
}
