// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app SDK's engine registry: the native modules the mini-programs may call
 * and the native components their pages may hold, by the name their JS uses.
 */
public class UniSDKEngine {

    private static final Map<String, Class<? extends UniModule>> MODULES = new HashMap<>();
    private static final Map<String, Class<? extends UniComponent>> COMPONENTS = new HashMap<>();

    private UniSDKEngine() {
    }

    public static synchronized void registerUniModule(String moduleName, Class<? extends UniModule> moduleClass) {
        MODULES.put(moduleName, moduleClass);
    }

    static synchronized Class<? extends UniModule> moduleClass(String moduleName) {
        return MODULES.get(moduleName);
    }

    public static synchronized void registerUniComponent(String componentName, Class<? extends UniComponent> componentClass) {
        COMPONENTS.put(componentName, componentClass);
    }

    static synchronized Class<? extends UniComponent> componentClass(String componentName) {
        return COMPONENTS.get(componentName);
    }
}
