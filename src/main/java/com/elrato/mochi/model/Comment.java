/*
 * Models a comment tied to a post id. It holds the author, text, time, vote counts, an optional
 * replied-to user, Post.Segment pieces, mentioned users and a nested list of reply comments, and
 * carries all of it through an Android Parcel. writeToParcel and the Parcel constructor share a
 * fixed field order. reply_comments is rebuilt with this class's own CREATOR, so a reply tree is
 * parcelled recursively to any depth. The nested Array type gives a concrete list class for
 * Comment collections.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Comment implements Parcelable {
    /**
     * Both vote fields start at 0, so a comment built with the no-arg constructor has no up-votes
     * and reads as not liked.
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
    private List<Comment> reply_comments;
    /**
     * pid is not written to the Parcel, so it comes back as 0 after a round trip.
     */
    private int pid;

    public Comment() {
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
        // Any nonzero reply_id counts as a reply, negatives included; only 0 means it is not one.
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

    public boolean isLike() {
        // Only a positive vote counts as liked: my_vote 1 gives true, while 0 or -1 gives false.
        return this.my_vote > 0;
    }

    public int getMyVote() {
        return this.my_vote;
    }

    public void setMyVote(int vote) {
        this.my_vote = vote;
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

    public List<Comment> getReply_comments() {
        return reply_comments;
    }

    public void setReply_comments(List<Comment> reply_comments) {
        this.reply_comments = reply_comments;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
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
        // A null author or replied_user is written as a null marker and read back as null.
        dest.writeParcelable(this.author, 0);
        dest.writeString(this.content);
        dest.writeInt(this.ctime);
        dest.writeInt(this.reply_id);
        dest.writeParcelable(this.replied_user, 0);
        dest.writeInt(this.vote_up);
        dest.writeInt(this.my_vote);
        // Typed lists carry no class names, so the reader must pass the exact CREATOR for each
        // list in this same order. A null list is written as length -1 and read back as null.
        dest.writeTypedList(segments);
        dest.writeTypedList(atUsers);
        dest.writeTypedList(this.reply_comments);
    }

    protected Comment(Parcel in) {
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
        // Passing this class's own CREATOR sends each nested reply through this constructor again,
        // including that reply's own reply_comments.
        this.reply_comments = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public static class Array extends ArrayList<Comment> {
    }
}
