package com.elrato.mochi.model.openCourse;

/**
 * One open course in a category, mentor or "my courses" list. id is numeric text, and the two
 * counts are text as the server sends them.
 */
public class OpenCourseCategoryInfo {
    private String id;
    private String name;
    private String banner;
    private String lesson_count;
    private String enroll_count;
    private int total_number;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public String getLesson_count() {
        return lesson_count;
    }

    public String getEnroll_count() {
        return enroll_count;
    }

    /**
     * Number of courses under this category; 0 or less marks the category empty.
     */
    public int getTotal_number() {
        return total_number;
    }
}
