// Stand-in for the Umeng share SDK (com.umeng.socialize): sharing and third-party sign-in, which never succeed here.
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's shared-content base: a link with a title and description.
 */
public abstract class BaseMediaObject {

    protected String url;
    private String title;
    private String description;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
