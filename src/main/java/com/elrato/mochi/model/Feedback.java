/*
 * Read-only record of one feedback item: id, content, time, reply flag and an image list.
 * getImages exposes the image field, which stays null unless populated.
 */
package com.elrato.mochi.model;

import java.util.List;

public class Feedback {
    private int id;
    private String content;
    private int ctime;
    private boolean is_reply;
    private List<String> image;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getCtime() {
        return ctime;
    }

    public boolean isReply() {
        return is_reply;
    }

    public List<String> getImages() {
        return image;
    }
}
