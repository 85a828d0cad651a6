package com.elrato.mochi.model;

/**
 * One certificate in the user's list. is_get tells whether it has already been claimed.
 */
public class Certificate {
    private int id;
    private int course_id;
    private int class_id;
    private String name;
    private String image;
    private boolean is_get;

    public int getId() {
        return id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isIs_get() {
        return is_get;
    }

    public void setIs_get(boolean is_get) {
        this.is_get = is_get;
    }
}
