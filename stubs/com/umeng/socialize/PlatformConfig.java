// Stand-in for the Umeng share SDK (com.umeng.socialize): sharing and third-party sign-in, which never succeed here.
package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's platform keys. The keys are only needed to talk to WeChat,
 * which this stand-in never does, so they are not kept.
 */
public class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
