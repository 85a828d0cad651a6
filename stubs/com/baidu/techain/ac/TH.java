// Stand-in for the Baidu push SDK (com.baidu.techain): there is no push service here.
package com.baidu.techain.ac;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK entry. There is no push service to register with here: init and
 * the settings calls change nothing, and every call that waits for the service's answer gets
 * onError with the reason, at once.
 */
public class TH {

    private static final String NO_SERVICE = "no push service available";

    private TH() {
    }

    public static void init(Context context, String appId, String appKey, int... pluginIds) {
    }

    public static void setAgreePolicy(Context context, boolean agree) {
    }

    public static void tinvoke(int pluginId, String method, Class<?>[] paramTypes, Object... args) {
    }

    public static void tinvoke(int pluginId, String method, Callback callback) {
        callback.onError(NO_SERVICE);
    }

    public static void tinvoke(int pluginId, String method, Callback callback, Class<?>[] paramTypes, Object... args) {
        callback.onError(NO_SERVICE);
    }
}
