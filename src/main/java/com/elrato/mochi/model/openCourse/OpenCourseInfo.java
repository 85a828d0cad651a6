/*
 * A read-only course list entry: every field has a getter and none has a setter, so nothing here
 * changes it after it is filled.
 */
package com.elrato.mochi.model.openCourse;

import com.elrato.mochi.model.User;

/**
 * One open course in a course list. time is in seconds.
 */
public class OpenCourseInfo {
    private String id;
    private String name;
    private String banner;
    private String info;
    private String enroll_info;
    private long time;
    private User auther;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public String getInfo() {
        return info;
    }

    public String getEnroll_info() {
        return enroll_info;
    }

    /**
     * Seconds, so multiply by 1000 before building a millisecond time, e.g. 1500 becomes 1500000.
     */
    public long getTime() {
        return time;
    }

    public User getAuther() {
        return auther;
    }
}
