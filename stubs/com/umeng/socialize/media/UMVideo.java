// Stand-in for the Umeng share SDK (com.umeng.socialize): sharing and third-party sign-in, which never succeed here.
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's video card.
 */
public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
