package com.elrato.mochi.model;

import java.util.List;

/**
 * Used at two levels of the newbie guide: a group holds its tags in tags, and a tag is a
 * NewbieTag whose own tags list is unused. selected is the user's choice and goes back to the
 * server with the submitted groups.
 */
public class NewbieTag {
    private int id;
    private String name;
    private boolean hide_title;
    private List<NewbieTag> tags;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHide_title() {
        return hide_title;
    }

    public void setHide_title(boolean hide_title) {
        this.hide_title = hide_title;
    }

    public List<NewbieTag> getTags() {
        return tags;
    }

    public void setTags(List<NewbieTag> tags) {
        this.tags = tags;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
