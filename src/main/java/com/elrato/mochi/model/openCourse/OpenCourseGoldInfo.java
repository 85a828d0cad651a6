/*
 * Read-only record of an id, a time, a text and a price; no method here assigns the fields.
 */
package com.elrato.mochi.model.openCourse;

public class OpenCourseGoldInfo {


    private String id;
    private int time;
    private String info;
    private int price;

    public String getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public String getInfo() {
        return info;
    }

    public int getPrice() {
        return price;
    }

}
