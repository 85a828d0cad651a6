// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app SDK's callback into the mini-program's JS.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
