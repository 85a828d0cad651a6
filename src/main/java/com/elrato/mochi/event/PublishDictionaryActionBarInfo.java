/*
 * Carries a back-button flag and a title, both fixed at construction and read through the
 * underscore-named getters.
 */
package com.elrato.mochi.event;

public class PublishDictionaryActionBarInfo {
    private boolean isConback;
    private String title;
    public PublishDictionaryActionBarInfo(boolean isConback,String title){
        this.isConback = isConback;
        this.title = title;
    }

    public boolean get_isConback(){
        return isConback;
    }

    public String get_Title(){
        return title;
    }
}
