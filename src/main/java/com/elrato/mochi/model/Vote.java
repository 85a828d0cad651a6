/*
 * Pairs a flag for whether voting is enabled with a message string.
 */
package com.elrato.mochi.model;

public class Vote {
    private boolean is_enable_vote;
    private String message;

    public boolean is_enable_vote() {
        return is_enable_vote;
    }

    public void setIs_enable_vote(boolean is_enable_vote) {
        this.is_enable_vote = is_enable_vote;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
