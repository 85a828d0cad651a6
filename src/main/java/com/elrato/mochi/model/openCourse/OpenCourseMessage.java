package com.elrato.mochi.model.openCourse;

import com.elrato.mochi.model.User;
import com.elrato.mochi.realm.objects.OpenCourseVoiceRecord;

import io.realm.Realm;

/**
 * One message of an open course lesson or assignment review. type is "text", "image", "voice" or
 * "video"; the content sits in the matching field. The fields after voice_message are kept on the
 * client only: the local cache path and download status, the video's running number, and the
 * list's display and playback state.
 */
public class OpenCourseMessage {
    private String id;
    private String type;
    private String text;
    private String image;
    private String sight;
    private String video;
    private int create_at;
    private User user;
    private OpenCourseVoice voice_message;

    private String localPath;
    /**
     * Download state, with the values of OpenCourseMessageCache: 0 not downloaded, 1 done,
     * 2 failed, 3 paused.
     */
    private int status;
    private int number;
    private boolean isShowTime;
    private boolean hasReadVoice;
    /**
     * Playback progress of the voice, in percent.
     */
    private float audioProgress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSight() {
        return sight;
    }

    public void setSight(String sight) {
        this.sight = sight;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getCreate_at() {
        return create_at;
    }

    public void setCreate_at(int create_at) {
        this.create_at = create_at;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public OpenCourseVoice getVoice_message() {
        return voice_message;
    }

    public void setVoice_message(OpenCourseVoice voice_message) {
        this.voice_message = voice_message;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public void setHasReadVoice(boolean hasReadVoice) {
        this.hasReadVoice = hasReadVoice;
    }

    /**
     * True when this message was marked read in memory, or when realm holds an
     * OpenCourseVoiceRecord with this message's id (the adapters write one when a message is
     * read). A null or closed realm leaves only the in-memory mark.
     */
    public boolean isHasRead(Realm realm) {
        if (hasReadVoice) {
            return true;
        }
        if (realm == null || realm.isClosed()) {
            return false;
        }
        return realm.where(OpenCourseVoiceRecord.class).equalTo("id", id).findFirst() != null;
    }

    public float getAudioProgress() {
        return audioProgress;
    }

    public void setAudioProgress(float audioProgress) {
        this.audioProgress = audioProgress;
    }
}
