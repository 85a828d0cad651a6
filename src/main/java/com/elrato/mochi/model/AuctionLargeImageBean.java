/*
 * Pairs a list of URL strings with a single current string through plain getters and setters;
 * nothing checks that current is one of the urls.
 */
package com.elrato.mochi.model;

import java.util.List;

public class AuctionLargeImageBean {
    private String current;
    private List<String> urls;

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getCurrent() {
        return current;
    }

    public List<String> getUrls() {
        return urls;
    }
}
