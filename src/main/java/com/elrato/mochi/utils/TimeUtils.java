package com.elrato.mochi.utils;

/**
 * Formats the time left of a countdown.
 */
public class TimeUtils {

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Days, hours and minutes left of millis, e.g. "2天03小时04分"; the days part only when there
     * is at least one day, e.g. "03小时04分".
     */
    public static String getCountDownTime(long millis) {
        long days = millis / DAY;
        long hours = millis % DAY / HOUR;
        long minutes = millis % HOUR / MINUTE;
        return (days > 0 ? days + "天" : "") + twoDigits(hours) + "小时" + twoDigits(minutes) + "分";
    }

    /**
     * Like getCountDownTime with the seconds too, e.g. "2天03小时04分05秒".
     */
    public static String getCountDownTimeSecond(long millis) {
        long seconds = millis % MINUTE / SECOND;
        return getCountDownTime(millis) + twoDigits(seconds) + "秒";
    }
}
