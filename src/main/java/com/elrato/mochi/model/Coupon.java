/*
 * Describes one coupon: its course, type codes, title, tag, description, money amounts, discount,
 * validity window, and whether it is used or commonly usable. setIs_use is the only setter, so
 * every other field is read-only here. Nothing in this class computes a price from money,
 * reduce_money or discount.
 */
package com.elrato.mochi.model;

public class Coupon {
    private CourseInfo course;
    private int type;
    private int course_type;
    private int id;
    private String type_name;
    private String title;
    private String tag;
    private String desc;
    private int money;
    private int reduce_money;
    /**
     * The only field with a setter, so the used flag can be updated in place without rebuilding
     * the object.
     */
    private boolean is_use;
    private int start_time;
    private int end_time;
    private boolean is_common_use;
    private float discount;

    public String getType_name() {
        return type_name;
    }

    public int getEnd_time() {
        return end_time;
    }

    public CourseInfo getCourse() {
        return course;
    }

    public float getDiscount() {
        return discount;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIs_use() {
        return is_use;
    }

    public int getStart_time() {
        return start_time;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public int getCourse_type() {
        return course_type;
    }

    public String getTag() {
        return tag;
    }

    public void setIs_use(boolean is_use) {
        this.is_use = is_use;
    }

    public int getMoney() {
        return money;
    }

    public int getReduce_money() {
        return reduce_money;
    }

    public boolean isIs_common_use() {
        return is_common_use;
    }
}
