/*
 * Holds the same fields as Comment except the nested reply list, and carries them through an
 * Android Parcel. writeToParcel and the Parcel constructor use one fixed field order, so neither
 * can change alone. CREATOR is how Android reaches that constructor. Because there is no reply
 * list, a parcelled CommentReply carries nothing nested below it.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentReply implements Parcelable {
    /**
     * The vote count and the own vote both default to 0 on an object made by the no-arg
     * constructor.
     */
    private int vote_up = 0;
    private int my_vote = 0;
    private int id;
    private int postid;
    private String post_thumb;
    private User author;
    private String content;
    private int ctime;
    private int reply_id;
    private User replied_user;
    private List<Post.Segment> segments;
    private List<User> atUsers;
    /**
     * pid is left out of the Parcel and reads back as 0 after a round trip.
     */
    private int pid;

    public CommentReply() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getPostid() {
        return postid;
    }

    public void setPostid(int postid) {
        this.postid = postid;
    }

    public boolean isReply() {
        // A reply_id of 0 means not a reply; any other value, negative included, returns true.
        return this.reply_id != 0;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public User getReplied_user() {
        return replied_user;
    }

    public void setReplied_user(User replied_user) {
        this.replied_user = replied_user;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public String getPostThumb() {
        return post_thumb;
    }

    public void setPostThumb(String thumb) {
        this.post_thumb = thumb;
    }

    public int getVoteUpNumber() {
        return vote_up;
    }

    public void setVoteUpNumber(int number) {
        this.vote_up = number;
    }

    public int getMyVote() {
        return this.my_vote;
    }

    /**
     * Unlike Comment, there is no isLike helper here, so callers read this raw vote value.
     */
    public void setMyVote(int val) {
        this.my_vote = val;
    }

    public List<User> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(List<User> atUsers) {
        this.atUsers = atUsers;
    }

    public List<Post.Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Post.Segment> segments) {
        this.segments = segments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.postid);
        dest.writeString(this.post_thumb);
        // The User fields may be null; writeParcelable records a null marker that readParcelable
        // turns back into null.
        dest.writeParcelable(this.author, 0);
        dest.writeString(this.content);
        dest.writeInt(this.ctime);
        dest.writeInt(this.reply_id);
        dest.writeParcelable(this.replied_user, 0);
        dest.writeInt(this.vote_up);
        dest.writeInt(this.my_vote);
        // Each typed list is written as its size and then each element's fields, with no class
        // name. The reader must therefore pass Post.Segment.CREATOR and User.CREATOR in this same
        // order.
        dest.writeTypedList(this.segments);
        dest.writeTypedList(this.atUsers);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value.
     */
    protected CommentReply(Parcel in) {
        this.id = in.readInt();
        this.postid = in.readInt();
        this.post_thumb = in.readString();
        this.author = in.readParcelable(User.class.getClassLoader());
        this.content = in.readString();
        this.ctime = in.readInt();
        this.reply_id = in.readInt();
        this.replied_user = in.readParcelable(User.class.getClassLoader());
        this.vote_up = in.readInt();
        this.my_vote = in.readInt();
        this.segments = in.createTypedArrayList(Post.Segment.CREATOR);
        this.atUsers = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<CommentReply> CREATOR = new Creator<CommentReply>() {
        @Override
        public CommentReply createFromParcel(Parcel source) {
            return new CommentReply(source);
        }

        @Override
        public CommentReply[] newArray(int size) {
            return new CommentReply[size];
        }
    };

    /**
     * Concrete list type for CommentReply collections, adding nothing to ArrayList.
     */
    public static class Array extends ArrayList<CommentReply> {
    }
}
