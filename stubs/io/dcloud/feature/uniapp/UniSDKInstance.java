// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.uniapp;

import android.content.Context;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app SDK's instance of a running mini-program: its context and the modules
 * its JS has used.
 */
public class UniSDKInstance {

    private final Context context;
    private final Map<String, UniModule> modules = new HashMap<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * What the mini-program's JS does when it calls a native module: the registered module (made
     * once per instance) runs its @UniJSMethod of that name with the arguments, on this thread, and
     * its result is returned.
     */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) throws Exception {
        UniModule module = modules.get(moduleName);
        if (module == null) {
            Class<? extends UniModule> moduleClass = UniSDKEngine.moduleClass(moduleName);
            if (moduleClass == null) {
                throw new IllegalArgumentException("No module registered as " + moduleName);
            }
            module = moduleClass.getConstructor().newInstance();
            module.mUniSDKInstance = this;
            modules.put(moduleName, module);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(UniJSMethod.class)
                    && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new IllegalArgumentException(moduleName + " has no JS method " + methodName);
    }
}
