/*
 * Mutable holder, filled through setters, that names a deleted post by id and by object and
 * records which screen sent it.
 */
package com.elrato.mochi.event;

import com.elrato.mochi.model.Post;

public class DeleteDetailEvent {
    /**
     * Meant to hold one of the FROM_ codes 101 to 105, and it stays 0 until setWhereFrom is
     * called.
     */
    private int whereFrom;
    public static final int FROM_ALBUM = 101;
    public static final int FROM_ALBUM_DETAIL = 102;
    public static final int FROM_TIMELINE = 103;
    public static final int FROM_SLIDEABLE_DETAIL = 104;
    public static final int FROM_TOPIC = 105;
    /**
     * With no constructor, the id starts at 0 and the Post starts null until their setters run.
     */
    private int postID;
    private Post deletedPostItem;

    public int getWhereFrom() {
        return whereFrom;
    }

    public void setWhereFrom(int whereFrom) {
        this.whereFrom = whereFrom;
    }

    public Post getDeletedPostItem() {
        return deletedPostItem;
    }

    public void setDeletedPostItem(Post deletedPostItem) {
        this.deletedPostItem = deletedPostItem;
    }

    public int getPostID() {
        return postID;
    }

    public void setPostID(int postID) {
        this.postID = postID;
    }
}
