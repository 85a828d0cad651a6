package com.elrato.mochi.model;

/**
 * A course category as the home page and the category page receive it. When param is set,
 * tapping the category runs that action instead of opening the category's course list.
 */
public class Category {
    private int id;
    private String name;
    private String icon;
    private SystemNote param;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Null when the JSON has no param object.
     */
    public SystemNote getParam() {
        return param;
    }
}
