/*
 * Holds one score entry for an open course lesson, filled through its setters and read back
 * through getters; the three scores are separate floats with no range check, so whatever value a
 * setter receives is kept as is.
 */
package com.elrato.mochi.model.openCourse;

import com.elrato.mochi.model.User;

/**
 * One rating of an open course lesson: an overall rating, a tutor score and a video score, with
 * optional text. time is display text.
 */
public class OpenCourseScoreMessage {
    private String id;
    private User author;
    private String content;
    private String time;
    private float rating;
    /**
     * Read through getTutorScore but written through setTutor_score; both accessors reach this
     * same field, as do the video score pair below.
     */
    private float tutor_score;
    private float video_score;

    public void setId(String id) {
        this.id = id;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getTutorScore() {
        return tutor_score;
    }

    public void setTutor_score(float tutor_score) {
        this.tutor_score = tutor_score;
    }

    public float getVideoScore() {
        return video_score;
    }

    public void setVideo_score(float video_score) {
        this.video_score = video_score;
    }
}
