// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.sdk;

/**
 * Stand-in for the mini-program engine's start-up settings; the app uses the defaults.
 */
public class DCSDKInitConfig {

    private DCSDKInitConfig() {
    }

    public static class Builder {

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig();
        }
    }
}
