/*
 * Holds the content of a live-session reminder: an image, a title, a description, a button label
 * and an attached SystemNote. The id and the title can be read but not set.
 */
package com.elrato.mochi.model;

public class LiveRemind {
    private int id;
    private String button_name;
    private String title;
    private String image;
    private String desc;
    private SystemNote system_note;

    public String getImage() {
        return image;
    }

    public String getButton_name() {
        return button_name;
    }

    /**
     * Returns the stored SystemNote reference itself, so changes made through it are seen by this
     * object.
     */
    public SystemNote getSystem_note() {
        return system_note;
    }

    public String getDesc() {
        return desc;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public void setSystem_note(SystemNote system_note) {
        this.system_note = system_note;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
