/*
 * Carries one int refresh type, set once at construction, alongside declared codes ranging from 0
 * to 2.
 */
package com.elrato.mochi.event;

public class PublishRefreshEvent {

    public static final int TIMELINE_MESSAGE_REFRESH = 0;

    public static final int EDIT_REFRESH = 0;
    public static final int EDIT_DETAILS = 1;
    public static final int EDIT_DETAILS_SLIDE = 2;

    private int refreshType;

    public PublishRefreshEvent(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getRefreshType() {
        return refreshType;
    }
}
