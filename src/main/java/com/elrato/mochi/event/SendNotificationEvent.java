/*
 * Carries one pager index, set at construction and read through getPagerIndex.
 */
package com.elrato.mochi.event;

public class SendNotificationEvent {

    private int pagerIndex;

    public SendNotificationEvent(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    public int getPagerIndex(){
        return pagerIndex;
    }
}
