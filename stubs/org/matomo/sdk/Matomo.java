// Stand-in for the Matomo analytics SDK (org.matomo.sdk): hits are only queued in memory.
package org.matomo.sdk;

import android.content.Context;

/**
 * Stand-in for the Matomo SDK's process-wide entry, from which trackers are built.
 */
public class Matomo {

    private static Matomo instance;

    private Matomo() {
    }

    public static synchronized Matomo getInstance(Context context) {
        if (instance == null) {
            instance = new Matomo();
        }
        return instance;
    }
}
