/*
 * Takes a log message and picks out the stack frame three levels above the current one.
 */
package com.elrato.mochi.utils;

public class RemoteLogger {

    public static void info(String message) {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces.length < 4) {
            return;
        }
        StackTraceElement callerStack = traces[3];

    }

}
