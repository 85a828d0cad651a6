// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.uniapp.ui.component;

import android.view.ViewGroup;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * Stand-in for the uni-app SDK's container component (a component holding other components).
 */
public abstract class AbsVContainer<T extends ViewGroup> extends UniComponent<T> {

    public AbsVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }
}
