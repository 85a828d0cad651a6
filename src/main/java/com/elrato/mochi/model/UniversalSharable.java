package com.elrato.mochi.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share content filled field by field, e.g. from a web card already built by ShareUtils. The url
 * is handed out as it was set, with no platform added, and every platform gets the same values.
 */
public class UniversalSharable implements Sharable {
    private String title;
    private String content;
    private String url;
    private String image;
    private String attachment;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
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
        return content;
    }

    @Override
    public String getAttachment(SHARE_MEDIA shareMedia) {
        return attachment;
    }

    @Override
    public String getShareUrl(SHARE_MEDIA shareMedia) {
        return url;
    }
}
