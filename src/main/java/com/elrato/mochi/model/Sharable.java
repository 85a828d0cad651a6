/*
 * Supplies thumbnail, title, text, attachment and URL for sharing, each looked up for the given
 * target platform.
 */
package com.elrato.mochi.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface Sharable {
    String getSharedThumb(SHARE_MEDIA shareMedia);
    String getShareTitle(SHARE_MEDIA shareMedia);
    String getShareContent(SHARE_MEDIA shareMedia);
    String getAttachment(SHARE_MEDIA shareMedia);
    String getShareUrl(SHARE_MEDIA shareMedia);
}
