/*
 * Holds share values given from outside and returns them through Sharable; each setter returns
 * this, so values can be chained onto one new SharableItem. Title and description start as empty
 * strings, while thumb and url start null.
 */
package com.elrato.mochi.model;

import android.text.TextUtils;

import com.elrato.mochi.ui.share.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharableItem implements Sharable {
    private String share_thumb;
    private String share_title = "";
    private String share_description = "";
    private String share_url;
    @Override
    public String getSharedThumb(SHARE_MEDIA shareMedia) {
        return share_thumb;
    }

    @Override
    public String getShareTitle(SHARE_MEDIA shareMedia) {
        return share_title;
    }

    @Override
    public String getShareContent(SHARE_MEDIA shareMedia) {
        // A null or empty description is replaced by a fixed default text, so the content returned
        // is never empty.
        return TextUtils.isEmpty(share_description) ? "墨池--书法国画篆刻交流社区" : share_description;
    }

    @Override
    public String getAttachment(SHARE_MEDIA shareMedia) {
        return null;
    }

    @Override
    public String getShareUrl(SHARE_MEDIA shareMedia) {
        // The stored url and the platform are passed to ShareUtils.getShareUrl, whose result is
        // returned as is.
        return ShareUtils.getShareUrl(share_url, shareMedia);
    }

    public SharableItem setShare_url(String share_url) {
        this.share_url = share_url;
        return this;
    }

    public SharableItem setShare_title(String share_title) {
        this.share_title = share_title;
        return this;
    }

    public SharableItem setShare_description(String share_description) {
        this.share_description = share_description;
        return this;
    }

    public SharableItem setShare_thumb(String share_thumb) {
        this.share_thumb = share_thumb;
        return this;
    }
}
