/*
 * Holds string constants naming custom permissions under the com.elrato.mochi prefix, so code can
 * refer to them by field instead of repeating the literals.
 */
package com.elrato.mochi;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.elrato.mochi.permission.MIPUSH_RECEIVE";
        public static final String PUSH_PROVIDER = "com.elrato.mochi.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.elrato.mochi.permission.PUSH_WRITE_PROVIDER";
        public static final String RECEIVE = "com.elrato.mochi.permission.techain.RECEIVE";
        /**
         * Unlike its siblings, this value has push before permission in its path, so it must be
         * matched exactly as written.
         */
        public static final String MESSAGE = "com.elrato.mochi.push.permission.MESSAGE";
        public static final String PROCESS_PUSH_MSG = "com.elrato.mochi.permission.PROCESS_PUSH_MSG";
        public static final String C2D_MESSAGE = "com.elrato.mochi.permission.C2D_MESSAGE";
    }
}
