/*
 * Read-only reply in a question thread; only getters exist, so values must be filled from outside
 * the class. The int type is returned as is, and the class does not itself choose between text,
 * image and voice_message.
 */
package com.elrato.mochi.model.openCourse;

import com.elrato.mochi.model.User;

public class OpenCourseQuestionMentorMessage {


    private String id;
    private User user;
    private String text;
    private int create_at;
    private int type;
    private OpenCourseVoice voice_message;
    private String image;

    public String getId() {
        return id;
    }

    public int getCreate_at() { return create_at; }

    public User getUser() {
        return user;
    }

    public int getType() { return type; }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public OpenCourseVoice getVoice_message() {
        return voice_message;
    }
}
