// Stand-in for the Umeng share SDK (com.umeng.socialize): sharing and third-party sign-in, which never succeed here.
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's web-page card: link, title, description and thumbnail.
 */
public class UMWeb extends BaseMediaObject {

    private final UMImage thumb;

    public UMWeb(String url, String title, String description, UMImage thumb) {
        super(url);
        setTitle(title);
        setDescription(description);
        this.thumb = thumb;
    }

    public UMImage getThumbImage() {
        return thumb;
    }
}
