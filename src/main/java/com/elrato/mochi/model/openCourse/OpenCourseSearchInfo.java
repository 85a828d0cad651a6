package com.elrato.mochi.model.openCourse;

/**
 * One open course in the search results. Both counts are text and may be missing.
 */
public class OpenCourseSearchInfo {
    private String name;
    private String face;
    private String lesson_count;
    private String enroll_count;

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    public String getLesson_count() {
        return lesson_count;
    }

    public String getEnroll_count() {
        return enroll_count;
    }
}
