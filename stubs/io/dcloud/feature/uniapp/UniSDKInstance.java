// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.uniapp;

import android.content.Context;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app SDK's instance of a running mini-program: its context, the modules its
 * JS has used and the native components its pages create.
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

    /**
     * What a mini-program page does when it holds a registered native component: the component is
     * made for this instance (on a page, with no parent container) and each attribute is handed
     * to the component's @UniComponentProp setter of that name.
     */
    public UniComponent<?> createComponent(String componentName, Map<String, Object> attributes) throws Exception {
        Class<? extends UniComponent> componentClass = UniSDKEngine.componentClass(componentName);
        if (componentClass == null) {
            throw new IllegalArgumentException("No component registered as " + componentName);
        }
        UniComponent<?> component = componentClass.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(this, null, new AbsComponentData());
        for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
            for (Method method : componentClass.getMethods()) {
                UniComponentProp prop = method.getAnnotation(UniComponentProp.class);
                if (prop != null && prop.name().equals(attribute.getKey())) {
                    try {
                        method.invoke(component, attribute.getValue());
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof Error) {
                            throw (Error) e.getCause();
                        }
                        throw (Exception) e.getCause();
                    }
                }
            }
        }
        return component;
    }
}
