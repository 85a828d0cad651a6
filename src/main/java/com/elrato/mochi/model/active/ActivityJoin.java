/*
 * Holds whether joining an activity is allowed, together with a message string, as a plain pair of
 * fields with a getter and setter each.
 */
package com.elrato.mochi.model.active;

public class ActivityJoin {

    private boolean is_enable_join;
    private String message;

    public boolean is_enable_join() {
        return is_enable_join;
    }

    public void setIs_enable_join(boolean is_enable_join) {
        this.is_enable_join = is_enable_join;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
