/*
 * Realm record that stores a voice URL and its length under an id that Realm keeps unique. It has
 * the same two voice columns as OpenCourseMessageCache.
 */
package com.elrato.mochi.realm.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OpenCourseVoiceRecord extends RealmObject {

    @PrimaryKey
    private String id;
    private String voice_url;
    /**
     * The length is kept as a string, as in OpenCourseMessageCache, and no format is checked here.
     */
    private String voice_length;//voice的长度


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }
}
