/*
 * Holds a voice clip's URL and length, both as strings with a setter and getter each. The length
 * is stored as text and never parsed here.
 */
package com.elrato.mochi.model.openCourse;

public class OpenCourseVoice {


    private String voice_url;
    private String voice_length;

    public String getVoice_length() {
        return voice_length;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }
}
