/*
 * Holds one question in an open course, together with its list of replies and a vote count. Most
 * fields have both a getter and a setter. isShowMore is a display flag that nothing in the class
 * works out from the other fields.
 */
package com.elrato.mochi.model.openCourse;

import com.elrato.mochi.model.User;

import java.util.List;

public class OpenCourseQuestionMessage {

    private String id;
    private User user;
    private int create_at;
    private String text;
    private int votes;
    private boolean has_vote;
    private List<OpenCourseQuestionMentorMessage> messages;

    /**
     * Starts false and changes only through setShowMore.
     */
    private boolean isShowMore;

    public String getId() {
        return id;
    }

    public int getCreate_at() { return create_at; }

    public User getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public List<OpenCourseQuestionMentorMessage> getMessages() {
        return messages;
    }

    public int getVotes() {
        return votes;
    }

    public boolean hasVote() { return has_vote; }

    /**
     * votes and has_vote are set separately, so a caller changing a vote must update both to keep
     * the count and the flag in agreement.
     */
    public void setHas_vote(boolean has_vote) {
        this.has_vote = has_vote;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public boolean isShowMore() { return isShowMore; }

    public void setShowMore(boolean showMore) { isShowMore = showMore; }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreate_at(int create_at) {
        this.create_at = create_at;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMessages(List<OpenCourseQuestionMentorMessage> messages) {
        this.messages = messages;
    }
}
