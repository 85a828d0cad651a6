// Stand-in for the Baidu push SDK (com.baidu.techain): there is no push service here.
package com.baidu.techain.ac;

/**
 * Stand-in for the Baidu push SDK's answer callback: onEnd on success, onError on failure.
 */
public class Callback {

    public Object onEnd(Object... objects) {
        return null;
    }

    public Object onError(Object... objects) {
        return null;
    }
}
