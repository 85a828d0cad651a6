/*
 * Describes one recharge option as read-only data. Only getters exist and nothing in the class
 * assigns the fields, so they keep their defaults (null, 0 or false) unless filled from outside
 * the class.
 */
package com.elrato.mochi.model.openCourse;

public class OpenCourseDepositInfo {


    private String id;
    private String info;
    private int price;
    private String mark;
    private boolean is_treasure_box;
    private boolean disable;
    private int recharge_type;
    private String sku_id;

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public int getPrice() {
        return price;
    }

    public String getMark() {
        return mark;
    }

    public boolean isTreasureBox() {
        return is_treasure_box;
    }

    public boolean isDisable() {
        return disable;
    }

    public int getRechargeType() {
        return recharge_type;
    }

    public String getSkuId() {
        return sku_id;
    }
}
