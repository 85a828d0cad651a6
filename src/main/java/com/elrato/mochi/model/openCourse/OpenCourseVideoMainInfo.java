/*
 * Read-only summary data for a course video entry. No method here assigns the fields, so each
 * stays null, 0 or false unless filled from outside the class.
 */
package com.elrato.mochi.model.openCourse;

public class OpenCourseVideoMainInfo {

    private String name;
    private String id;
    private String thumb;
    private String tutor_name;
    private int children_count;
    private boolean is_update;
    private int price;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public int getChildren_count() {
        return children_count;
    }

    public boolean is_update() {
        return is_update;
    }

    public int getPrice() {
        return price;
    }
}
