// Stand-in for the Baidu push SDK (com.baidu.techain): there is no push service here.
package com.baidu.techain.ac;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Baidu push SDK entry. There is no push service to register with here: init and
 * the settings calls change nothing, and the calls that wait for the service's answer get onError
 * with the reason, at once. The device's alias and tags are kept here, as the SDK keeps them for
 * the service: setAlias, deleteAlias, cleanTags and addTags change them and answer onEnd with
 * result code 0; isTagBinding answers 0 for a bound tag and 210001 for one that is not.
 */
public class TH {

    private static final String NO_SERVICE = "no push service available";
    private static final int OK = 0;
    private static final int TAG_NOT_BOUND = 210001;

    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    private TH() {
    }

    public static void init(Context context, String appId, String appKey, int... pluginIds) {
    }

    public static void setAgreePolicy(Context context, boolean agree) {
    }

    public static void tinvoke(int pluginId, String method, Class<?>[] paramTypes, Object... args) {
    }

    public static void tinvoke(int pluginId, String method, Callback callback) {
        tinvoke(pluginId, method, callback, new Class[0]);
    }

    public static void tinvoke(int pluginId, String method, Callback callback, Class<?>[] paramTypes, Object... args) {
        int result;
        synchronized (TH.class) {
            switch (method) {
                case "setAlias":
                    alias = (String) args[0];
                    result = OK;
                    break;
                case "deleteAlias":
                    alias = null;
                    result = OK;
                    break;
                case "cleanTags":
                    tags.clear();
                    result = OK;
                    break;
                case "isTagBinding":
                    result = tags.contains((String) args[0]) ? OK : TAG_NOT_BOUND;
                    break;
                case "addTags":
                    tags.addAll(Arrays.asList((String[]) args[0]));
                    result = OK;
                    break;
                default:
                    callback.onError(NO_SERVICE);
                    return;
            }
        }
        callback.onEnd(result);
    }

    /**
     * The alias the device is known by to the push service; null when none is set.
     */
    public static synchronized String getAlias() {
        return alias;
    }

    /**
     * The tags the device is bound to, in the order they were added.
     */
    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }
}
