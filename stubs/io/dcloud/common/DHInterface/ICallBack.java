// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.common.DHInterface;

/**
 * Stand-in for the uni-app mini-program SDK's callback: code 1 means success.
 */
public interface ICallBack {
    Object onCallBack(int code, Object data);
}
