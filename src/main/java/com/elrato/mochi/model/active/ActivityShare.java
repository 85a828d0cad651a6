/*
 * Supplies share content for an activity through the Sharable interface, using four strings filled
 * by the setters. Title, description and thumbnail come back the same whatever platform is passed.
 * The link is handed, with the platform, to ShareUtils.getShareUrl.
 */
package com.elrato.mochi.model.active;

import com.elrato.mochi.model.Sharable;
import com.elrato.mochi.ui.share.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ActivityShare implements Sharable {
    private String share_image;
    private String share_url;
    private String share_title;
    private String share_description;

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_description(String share_description) {
        this.share_description = share_description;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    /**
     * Returns the stored link as it is, unlike getShareUrl, which sends it through ShareUtils
     * first.
     */
    public String getShare_url() {
        return share_url;
    }

    @Override
    public String getSharedThumb(SHARE_MEDIA platform) {
        return share_image;
    }

    @Override
    public String getShareTitle(SHARE_MEDIA platform) {
        return share_title;
    }

    @Override
    public String getShareContent(SHARE_MEDIA platform) {
        return share_description;
    }

    @Override
    public String getShareUrl(SHARE_MEDIA platform) {
        return ShareUtils.getShareUrl(share_url, platform);
    }

    /**
     * No attachment is offered for any platform.
     */
    @Override
    public String getAttachment(SHARE_MEDIA platform) {
        return null;
    }
}
