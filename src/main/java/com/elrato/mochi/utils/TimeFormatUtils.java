package com.elrato.mochi.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats server times, given in seconds since 1970, for display.
 */
public class TimeFormatUtils {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * Whole days between today and the day of seconds: 0 today, 1 tomorrow, -1 yesterday.
     */
    private static int daysFromToday(long seconds) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000L);
        int days = 0;
        while (today.get(Calendar.YEAR) != day.get(Calendar.YEAR)
                || today.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) {
            boolean later = today.before(day);
            today.add(Calendar.DAY_OF_YEAR, later ? 1 : -1);
            days += later ? 1 : -1;
            if (Math.abs(days) > 1) {
                break;
            }
        }
        return days;
    }

    /**
     * e.g. "2024-03-05".
     */
    public static String getFormatDate_YMD(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    /**
     * e.g. "2024-03-05 20:30".
     */
    public static String getFormatDate_YMDHM(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    /**
     * Twelve-hour time with 上午/下午, e.g. "2024-03-05 下午 08:30".
     */
    public static String getFromatDate_YMDAHM(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd a hh:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * The day heading of a lesson list: "今天", "明天", otherwise e.g. "03月05日".
     */
    public static String getOpenCourseGroupTime(long seconds) {
        int days = daysFromToday(seconds);
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "明天";
        }
        return format("MM月dd日", seconds);
    }

    /**
     * Weekday and time of a lesson, e.g. "周三 20:30"; "" for no time (0 or less). The last five
     * characters are always the time.
     */
    public static String getOpenCourseWeekTime(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1] + " " + format("HH:mm", seconds);
    }

    /**
     * Time of a gold record: "今天 20:30", "昨天 20:30", otherwise e.g. "03月05日 20:30"; "" for no
     * time (0 or less). The last five characters are always the time.
     */
    public static String getOpenCourseGoldWeekTime(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        int days = daysFromToday(seconds);
        if (days == 0) {
            return "今天 " + format("HH:mm", seconds);
        } else if (days == -1) {
            return "昨天 " + format("HH:mm", seconds);
        }
        return format("MM月dd日 HH:mm", seconds);
    }

    /**
     * Start time of a lesson relative to today: "今天 20:30", "明天 20:30", otherwise e.g.
     * "03月05日 20:30".
     */
    public static String getOpenCourseRelativeTime(long seconds) {
        int days = daysFromToday(seconds);
        if (days == 0) {
            return "今天 " + format("HH:mm", seconds);
        } else if (days == 1) {
            return "明天 " + format("HH:mm", seconds);
        }
        return format("MM月dd日 HH:mm", seconds);
    }
}
