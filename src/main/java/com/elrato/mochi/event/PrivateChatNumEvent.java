/*
 * Holds an unread message count that starts at 0 and changes only through its setter.
 */
package com.elrato.mochi.event;

public class PrivateChatNumEvent {
    private int unReadMsgNum;

    public int getUnReadMsgNum() {
        return unReadMsgNum;
    }

    public void setUnReadMsgNum(int unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
    }
}
