/*
 * Carries four counts and a type code, all set at once by the constructor and read back through
 * getters.
 */
package com.elrato.mochi.event;

public class PublishNotificationEvent {
    private int likeNum;
    private int notificationNum;
    private int atMeNum;
    private int auctionNum;
    private int type;

    /**
     * The argument order is like, notification, at-me, auction, then type, and swapping two of
     * them still compiles because all are int.
     */
    public PublishNotificationEvent(int likeNum, int notificationNum,int atMeNum,int auctionNum,int type) {
        this.likeNum = likeNum;
        this.notificationNum = notificationNum;
        this.atMeNum=atMeNum;
        this.auctionNum=auctionNum;
        this.type = type;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public int getAtMeNum(){
        return atMeNum;
    }

    public int getType() {
        return type;
    }

    public int getAutionNum(){
        return auctionNum;
    }
}
