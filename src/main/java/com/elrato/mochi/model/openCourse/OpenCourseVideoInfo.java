/*
 * Describes one course video with its URL, thumbnail and trial flag. Every field except videoFile
 * is read-only here, while videoFile can be set after construction through setVideoFile.
 */
package com.elrato.mochi.model.openCourse;

public class OpenCourseVideoInfo {

    private String id;
    private String name;
    private boolean is_audition;
    private int show_at;
    private int current_period;
    private String video_url;
    private String thumb;
    /**
     * The only field with a setter; it stays null until setVideoFile is called.
     */
    private String videoFile;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean is_audition() {
        return is_audition;
    }

    public int getShow_at() {
        return show_at;
    }

    public int getCurrent_period() {
        return current_period;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }
}
