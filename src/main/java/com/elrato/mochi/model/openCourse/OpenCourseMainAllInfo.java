package com.elrato.mochi.model.openCourse;

/**
 * One tile of the open course "all" grid: a name, a thumbnail and how many courses it holds.
 */
public class OpenCourseMainAllInfo {
    private String name;
    private String thumb;
    private int course_counts;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public int getCourse_counts() {
        return course_counts;
    }
}
