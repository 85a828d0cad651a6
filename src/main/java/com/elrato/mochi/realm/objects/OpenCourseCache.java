/*
 * Stores one open-course lesson in Realm, keyed by lessonId, with display text, a download status
 * code, an embedded lesson-info record and a list of message records. The two copy methods,
 * setLessonInfo(OpenCourseLessonInfo) and setMessages, turn network model objects into Realm cache
 * objects field by field. setMessages also writes each message to Realm when it is given a Realm.
 * getDownloadCount and getDownloadDoneCount walk whatever message list was last stored, counting
 * media messages and those already saved on disk.
 */
package com.elrato.mochi.realm.objects;

import android.text.TextUtils;

import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.util.List;

public class OpenCourseCache extends RealmObject {

    /**
     * Codes kept in status; setStatus stores any int without checking it against these three
     * values.
     */
    public static final int CACHE_COMLETED = 0;
    public static final int CACHE_PAUSE = 1;
    public static final int CACHE_LOADING = 2;

    private String title;
    private String description;
    private String image;
    private String url;

    private String comments;

    private OpenCourseLessonInfoCache lessonInfo;

    private RealmList<OpenCourseMessageCache> messages;

    /**
     * Primary key, so copyToRealmOrUpdate on a cache with an existing lessonId overwrites that
     * record instead of adding a second one.
     */
    @PrimaryKey
    private String lessonId;
    private boolean is_enable_watch;
    private int status;

    private String next_lesson_id;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public boolean is_enable_watch() {
        return is_enable_watch;
    }

    public void setIs_enable_watch(boolean is_enable_watch) {
        this.is_enable_watch = is_enable_watch;
    }

    public String getNext_lesson_id() {
        return next_lesson_id;
    }

    public void setNext_lesson_id(String next_lesson_id) {
        this.next_lesson_id = next_lesson_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OpenCourseLessonInfoCache getLessonInfo() {
        return lessonInfo;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * A null argument returns early and keeps the current lessonInfo, whereas the overload below
     * takes null and clears it. Without star info, counts stays null and score and star stay 0,
     * which toOpenCourseLessonInfo later reads as "no rating".
     */
    public void setLessonInfo(OpenCourseLessonInfo info) {
        if (info == null) {
            return;
        }
        OpenCourseLessonInfoCache infoCache = new OpenCourseLessonInfoCache();
        infoCache.setId(info.getId());
        infoCache.setBanner(info.getBanner());
        infoCache.setCourse_id(info.getCourse_id());
        infoCache.setDescription(info.getDescription());
        infoCache.setEnroll_info(info.getEnroll_info());
        infoCache.setEnroll_price(info.getEnroll_price());
        infoCache.setIs_recorded(info.is_recorded());
        infoCache.setName(info.getName());
        infoCache.setStart_time(info.getStart_time());
        // setTutor dereferences its argument, so a null tutor must be skipped here.
        if (info.getTutor() != null) {
            infoCache.setTutor(info.getTutor());
        }

        if (info.getStar_info() != null) {
            infoCache.setCounts(info.getStar_info().getCounts());
            infoCache.setScore(info.getStar_info().getScore());
            infoCache.setStar(info.getStar_info().getStar());
        }
        this.lessonInfo = infoCache;
    }

    public void setLessonInfo(OpenCourseLessonInfoCache lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    public RealmList<OpenCourseMessageCache> getMessages() {
        return messages;
    }

    /**
     * Builds a fresh list on every call, so earlier messages are replaced, not merged. Null or
     * empty input leaves an empty list rather than null. Null elements are dropped: three messages
     * with one null gives a list of two.
     */
    public void setMessages(List<OpenCourseMessage> messages, Realm realm) {

        RealmList<OpenCourseMessageCache> msgs = new RealmList<>();

        if (messages != null && messages.size() > 0) {

            for (OpenCourseMessage msg : messages) {

                if (msg != null) {

                    OpenCourseMessageCache msgCache = new OpenCourseMessageCache();
                    msgCache.setId(msg.getId());
                    msgCache.setCreate_at(msg.getCreate_at());
                    msgCache.setImage(msg.getImage());
                    msgCache.setSight(msg.getSight());
                    msgCache.setText(msg.getText());
                    msgCache.setType(msg.getType());
                    msgCache.setVideo(msg.getVideo());

                    if (msg.getVoice_message() != null) {
                        msgCache.setVoice_url(msg.getVoice_message().getVoice_url());
                        msgCache.setVoice_length(msg.getVoice_message().getVoice_length());
                    }

                    if (msg.getUser() != null) {
                        msgCache.setUser(msg.getUser());
                    }

                    msgs.add(msgCache);

                    // Realm only allows this inside a write transaction. The returned managed copy
                    // is discarded, so the list keeps the unmanaged msgCache objects.
                    if (realm != null) {
                        realm.copyToRealmOrUpdate(msgCache);
                    }

                }

            }

        }

        this.messages = msgs;

    }

    /**
     * Counts messages whose type is "image", "voice" or "video". Each non-null message must have a
     * non-null type, or equals throws. For types text, image, voice the result is 2.
     */
    public int getDownloadCount() {

        int num = 0;

        if (getMessages() != null && getMessages().size() != 0) {

            for (OpenCourseMessageCache msgs : getMessages()) {

                if (msgs != null && (msgs.getType().equals("image") || msgs.getType().equals("voice")
                        || msgs.getType().equals("video"))) {
                    num++;
                }

            }

        }

        return num;

    }

    /**
     * Applies the same media filter and counts only items whose local file exists, so the result
     * never exceeds getDownloadCount. For image and video with only the image saved, it returns 1.
     */
    public int getDownloadDoneCount() {

        int num = 0;

        if (getMessages() != null && getMessages().size() != 0) {

            for (OpenCourseMessageCache msgs : getMessages()) {

                if (msgs != null && (msgs.getType().equals("image") || msgs.getType().equals("voice")
                        || msgs.getType().equals("video"))) {

                    // isEmpty covers both null and "", so no File is built from a missing path.
                    if (!TextUtils.isEmpty(msgs.getLocalPath())) {

                        File file = new File(msgs.getLocalPath());

                        if (file.exists()) {
                            num++;
                        }

                    }

                }

            }

        }

        return num;

    }
}
