// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

/**
 * Stand-in for the uni-app SDK's native component base: it owns a host view made by
 * initComponentHostView on first use.
 */
public abstract class UniComponent<T extends View> {

    private final UniSDKInstance instance;
    private T hostView;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }

    /**
     * Events go to the mini-program page's JS; there is no JS page here to receive them.
     */
    public void fireEvent(String type, Map<String, Object> params) {
    }
}
