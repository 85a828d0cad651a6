/*
 * Describes a video column for reading only: its id, name, child count, price, discount,
 * subscription fields, banner, description and tutor.
 */
package com.elrato.mochi.model;

public class VideoColumnItem {
    private int id;
    private String name;
    private int children_count;
    private int price;
    private boolean is_subscription;
    private String banner;
    private int description;
    private int discount;
    private int subscription;
    private User tutor;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChildren_count() {
        return children_count;
    }

    public int getPrice() {
        return price;
    }

    public boolean isIs_subscription() {
        return is_subscription;
    }

    public String getBanner() {
        return banner;
    }

    public int getDescription() {
        return description;
    }

    public int getDiscount() {
        return discount;
    }

    public int getSubscription() {
        return subscription;
    }

    public User getTutor() {
        return tutor;
    }
}
