/*
 * Carries one activity post: its vote count, creation time, author, images, vote and share item.
 * Fields are set and read through plain accessors. getSharable is the only method with logic: it
 * copies the first image onto the stored share item and then returns that item.
 */
package com.elrato.mochi.model.active;

import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.model.Sharable;
import com.elrato.mochi.model.SharableItem;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.Vote;

import java.util.List;

public class ActivityPostInfoData {
    private int vote_number;

    private int ctime;

    private User user;

    private List<ImageItem> images;

    private Vote vote;

    private SharableItem share;

    public int getVote_number() {
        return vote_number;
    }

    public void setVote_number(int vote_number) {
        this.vote_number = vote_number;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<ImageItem> getImagesArr() {
        return images;
    }

    public void setImagesArr(List<ImageItem> images) {
        this.images = images;
    }

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    /**
     * Sets the share thumbnail on the stored share item each time it is called, but only when
     * images holds at least one entry and the first entry is non-null. When images is null or
     * empty, share is returned with no change.
     */
    public Sharable getSharable() {
        if (images != null && images.size() > 0) {
            if (images.get(0) != null) {
                share.setShare_thumb(images.get(0).getImage());
            }
        }
        return share;
    }
}
