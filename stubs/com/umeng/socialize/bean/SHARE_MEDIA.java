// Stand-in for the Umeng share SDK (com.umeng.socialize): sharing and third-party sign-in, which never succeed here.
package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list (the platforms the app names).
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    EMAIL,
    SMS,
    FOURSQUARE;

    public String getName() {
        return name();
    }
}
