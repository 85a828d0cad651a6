/*
 * Sums up a user's profile: check-in count, visitor count, whether they have courses or videos,
 * and the User itself.
 */
package com.elrato.mochi.model;

public class UserBasicInfo {
    private int checkin_times;
    private boolean has_course;
    private boolean has_video;
    private int visitor_number;
    private User user;

    public void setVisitor_number(int visitor_number) {
        this.visitor_number = visitor_number;
    }


    public void setCheckin_times(int checkin_times) {
        this.checkin_times = checkin_times;
    }


    public void setUser(User user) {
        this.user = user;
    }

    public int getVisitor_number() {
        return visitor_number;
    }

    public int getCheckin_times() {
        return checkin_times;
    }

    public User getUser() {
        return user;
    }

    /**
     * The course and video flags have getters only and no setters.
     */
    public boolean isHasCourse() {
        return has_course;
    }

    public boolean isHasVideo() {
        return has_video;
    }
}
