// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.uniapp.ui.action;

/**
 * Stand-in for the uni-app SDK's description of a component on a mini-program page.
 */
public class AbsComponentData {
}
