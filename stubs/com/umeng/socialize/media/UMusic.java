// Stand-in for the Umeng share SDK (com.umeng.socialize): sharing and third-party sign-in, which never succeed here.
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's music card.
 */
public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        super(url);
    }
}
