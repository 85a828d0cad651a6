package com.elrato.mochi.utils;

/**
 * Server time: the device clock corrected by the offset that AutomaticTimeJob measures against
 * an NTP server.
 */
public class TimeUtil {

    /**
     * When the offset was last measured (device time in milliseconds); 0 if never.
     */
    public static long lastUpdateTime;

    /**
     * Server time minus device time, in seconds.
     */
    public static int offset;

    /**
     * The current server time in seconds since 1970.
     */
    public static long getServerTimeStamp() {
        return System.currentTimeMillis() / 1000 + offset;
    }
}
