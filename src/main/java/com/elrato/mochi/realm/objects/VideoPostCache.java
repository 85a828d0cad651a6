/*
 * Persists one locally prepared video post in Realm, holding its text, local and uploaded video
 * and image locations, duration, mentioned users, creation time, note, output path, a stage or
 * failure code and a progress value. Every public getter and setter goes through the
 * realmGet$/realmSet$ accessors instead of touching fields. On a plain, unmanaged instance those
 * accessors read and write the fields declared here. On a Realm-generated proxy subclass they are
 * overridden to use the database, so callers get the same behaviour either way. The bitmap is the
 * one value kept only in memory.
 */
package com.elrato.mochi.realm.objects;

import android.graphics.Bitmap;

import io.realm.RealmObject;
import io.realm.VideoPostCacheRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class VideoPostCache extends RealmObject implements Serializable, VideoPostCacheRealmProxyInterface {

    /**
     * Stage codes are zero or positive and failure codes are negative, so a sign test separates
     * running or finished caches from failed ones. These numbers are written into status, so
     * renumbering one changes what every already stored row means.
     */
    public static final int CACHE_COMLETED = 0;
    public static final int CACHE_PAUSE = 1;
    public static final int CACHE_COMPRESS = 2;
    public static final int CACHE_UPLOAD_VIDEO = 3;
    public static final int CACHE_UPLOAD_IMAGE = 4;
    public static final int CACHE_PUBLISH = 5;
    public static final int CACHE_FAIL_COMPRESS = -1;
    public static final int CACHE_FAIL_VIDEO = -2;
    public static final int CACHE_FAIL_IMAGE = -3;
    public static final int CACHE_FAIL_PUBLISH = -4;
    public static final int CACHE_FAIL_FILE = -5;
    public static final int CACHE_FAIL_OTHER = -6;

    private int userId;
    private int postId;
    private String content;
    private String videoPath;
    private String videoUrl;
    private String imagePath;
    private String imageUrl;

    /**
     * Realm identifies the row by id, so each stored cache needs a distinct value. A plain insert
     * of a second object with an existing key is rejected by Realm.
     */
    @PrimaryKey
    private String id;

    /**
     * Realm does not store this field. The bitmap lives only on this Java instance and is absent
     * after the cache is read back from the database.
     */
    @Ignore
    private Bitmap bitmap;
    private int status;

    /**
     * Stored exactly as given. No range is enforced here.
     */
    private float progress;

    private int duration; //视频长度
    /**
     * Mentioned users are persisted as a single string, in whatever format the caller builds.
     */
    private String atUsers;

    private long ctime;
    private String note;
    private String videoOutPath;

    /**
     * A Realm proxy subclass needs its managed context injected before its accessors can reach
     * stored data. A plain object created with new skips this and uses its own fields.
     */
    public VideoPostCache() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Going through realmGet$ rather than the field lets a managed proxy's override return
     * database values. Reading userId directly would give stale or default data on a managed
     * object.
     */
    public int getUserId() {
        return realmGet$userId();
    }

    public void setUserId(int userId) {
        realmSet$userId(userId);
    }

    public int getPostId() {
        return realmGet$postId();
    }

    public void setPostId(int postId) {
        realmSet$postId(postId);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getVideoPath() {
        return realmGet$videoPath();
    }

    public void setVideoPath(String videoPath) {
        realmSet$videoPath(videoPath);
    }

    public String getVideoUrl() {
        return realmGet$videoUrl();
    }

    public void setVideoUrl(String videoUrl) {
        realmSet$videoUrl(videoUrl);
    }

    public String getImagePath() {
        return realmGet$imagePath();
    }

    public void setImagePath(String imagePath) {
        realmSet$imagePath(imagePath);
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public int getDuration() {
        return realmGet$duration();
    }

    public void setDuration(int duration) {
        realmSet$duration(duration);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getId() {
        return realmGet$id();
    }

    public String getNote() {
        return realmGet$note();
    }

    public void setNote(String note) {
        realmSet$note(note);
    }

    public float getProgress() {
        return realmGet$progress();
    }

    public void setProgress(float progress) {
        realmSet$progress(progress);
    }

    public String getAtUsers() {
        return realmGet$atUsers();
    }

    public void setAtUsers(String atUsers) {
        realmSet$atUsers(atUsers);
    }

    public long getCtime() {
        return realmGet$ctime();
    }

    public void setCtime(long ctime) {
        realmSet$ctime(ctime);
    }

    /**
     * This pair uses the field directly because the bitmap has no Realm column behind it.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getVideoOutPath() {
        return realmGet$videoOutPath();
    }

    public void setVideoOutPath(String videoOutPath) {
        realmSet$videoOutPath(videoOutPath);
    }

    /**
     * The realmGet$/realmSet$ implementations from here down serve only unmanaged instances. A
     * managed proxy replaces them, which is why they are plain field reads and writes.
     */
    @Override
    public String realmGet$atUsers() {
        return atUsers;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public long realmGet$ctime() {
        return ctime;
    }

    @Override
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imagePath() {
        return imagePath;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public int realmGet$postId() {
        return postId;
    }

    @Override
    public float realmGet$progress() {
        return progress;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$videoOutPath() {
        return videoOutPath;
    }

    @Override
    public String realmGet$videoPath() {
        return videoPath;
    }

    @Override
    public String realmGet$videoUrl() {
        return videoUrl;
    }

    @Override
    public void realmSet$atUsers(String atUsers) {
        this.atUsers = atUsers;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$ctime(long ctime) {
        this.ctime = ctime;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$imagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$note(String note) {
        this.note = note;
    }

    @Override
    public void realmSet$postId(int postId) {
        this.postId = postId;
    }

    @Override
    public void realmSet$progress(float progress) {
        this.progress = progress;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$videoOutPath(String videoOutPath) {
        this.videoOutPath = videoOutPath;
    }

    @Override
    public void realmSet$videoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public void realmSet$videoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
