/*
 * Holds a tutor review for reading only: its text, a time value, a star level, its author, and its
 * source course by name, id and object.
 */
package com.elrato.mochi.model;

public class TutorComment {
    private String content;
    private int ctime;
    private int star_level;
    private User user;
    private String from_course_name;
    private int from_course_id;
    private CourseInfo from_course;

    public String getContent() {
        return content;
    }

    public int getCtime() {
        return ctime;
    }

    public int getStar_level() {
        return star_level;
    }

    public User getUser() {
        return user;
    }

    public String getFrom_course_name() {
        return from_course_name;
    }

    public int getFrom_course_id() {
        return from_course_id;
    }

    public CourseInfo getFrom_course() {
        return from_course;
    }
}
