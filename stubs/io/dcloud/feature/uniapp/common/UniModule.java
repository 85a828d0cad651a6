// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app SDK's native module base. The engine sets mUniSDKInstance to the
 * running mini-program's instance when it creates the module.
 */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
