/*
 * Carries one user id, set at construction and read through getUserId.
 */
package com.elrato.mochi.event;

public class PublishMyPersonEvent {
    private int userId;

    public PublishMyPersonEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
