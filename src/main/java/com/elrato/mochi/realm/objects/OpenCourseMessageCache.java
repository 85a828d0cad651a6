/*
 * Stores one open-course message as a flat Realm record on the device, and turns it back into an
 * OpenCourseMessage for use elsewhere. setUser splits the sender's User into user_* columns, and
 * getUser rebuilds a User from them. The voice URL and length are kept as two plain columns, which
 * toOpenCourseMessage wraps back into an OpenCourseVoice. The status and localPath columns track
 * the download of the voice file. The two @Ignore flags exist only on the in-memory object and are
 * lost when it is loaded again.
 */
package com.elrato.mochi.realm.objects;

import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.model.openCourse.OpenCourseVoice;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * 公开课消息的本地缓存
 */
public class OpenCourseMessageCache extends RealmObject {
    /**
     * Values for the status column. A new object starts at NO_DOWNLOAD because an int field
     * defaults to 0.
     */
    public final static int NO_DOWNLOAD = 0;
    public final static int DOWNLOAD_SUCCEED = 1;
    public final static int DOWNLOAD_FAIL = 2;
    public final static int DOWNLOAD_PAUSE = 3;

    /**
     * Realm keeps id unique across stored messages, so a second object with the same id cannot be
     * stored as a separate row.
     */
    @PrimaryKey
    private String id;
    private String type;//类型
    private String text;
    private String image;//图片url
    private String sight;
    private int create_at;//时间
    private int user_id;//发这条信息的用户id
    private String user_face;//发信息的用户头像
    private String user_name;//发信息的用户姓名
    private String user_description;//发这条信息的用户详细信息

    private String video;//视频地址
    private boolean user_is_famous;//是否为名人
    private boolean user_is_admin;

    private String voice_url;
    private String voice_length;//voice的长度

    /**
     * localPath and status hold the voice download state, and toOpenCourseMessage copies both into
     * the message it returns.
     */
    private String localPath;//语音文件在本地的路径

    private int status;//下载状态 0:没有下载 1:下载成功 2:下载失败 3:下载暂停

    @Ignore
    private boolean isShowTime;

    @Ignore
    private boolean hasReadVoice;//是否已经读过语音


    /**
     * Realm builds objects through this no-argument constructor. Both flags are set to false here,
     * which is also their Java default.
     */
    public OpenCourseMessageCache(){
        user_is_famous = false;
        user_is_admin = false;
    }


    public String getId() {
        return id;
    }

    public int getCreate_at() {
        return create_at;
    }

    /**
     * Creates a new User from the user_* columns on every call, so changes made to the returned
     * User are not written back to this record.
     */
    public User getUser(){
        User user = new User();
        user.setId(user_id);
        user.setName(user_name);
        user.setFace(user_face);
        user.setDescription(user_description);
        user.setIsAdmin(user_is_admin);
        user.setIs_famous(user_is_famous);

        return user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getSight() {
        return sight;
    }

    public String getVideo() {
        return video;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreate_at(int create_at) {
        this.create_at = create_at;
    }

    /**
     * Copies the sender's id, name, face, description and the two flags into the user_* columns.
     * user must not be null, because its getters are called directly. Later changes to user are
     * not seen here.
     */
    public void setUser(User user){
        this.user_id = user.getId();
        this.user_name = user.getName();
        this.user_face = user.getFace();
        this.user_description = user.getDescription();
        this.user_is_admin = user.isAdmin();
        this.user_is_famous = user.is_famous();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSight(String sight) {
        this.sight = sight;
    }

    public void setVideo(String video) {
        this.video = video;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }




    /**
     * Builds a detached OpenCourseMessage. The plain fields are copied one to one, voice_url and
     * voice_length are wrapped in a new OpenCourseVoice, and the sender is rebuilt through
     * getUser. An OpenCourseVoice is passed even when voice_url is null. isShowTime and
     * hasReadVoice are not carried over.
     */
    public OpenCourseMessage toOpenCourseMessage(){
        OpenCourseMessage openCourseMessage = new OpenCourseMessage();
        openCourseMessage.setId(id);
        openCourseMessage.setCreate_at(create_at);
        openCourseMessage.setImage(image);
        openCourseMessage.setSight(sight);
        openCourseMessage.setText(text);
        openCourseMessage.setType(type);
        openCourseMessage.setVideo(video);

        openCourseMessage.setLocalPath(localPath);
        openCourseMessage.setStatus(status);


        //语音信息
        OpenCourseVoice openCourseVoice = new OpenCourseVoice();
        openCourseVoice.setVoice_url(voice_url);
        openCourseVoice.setVoice_length(voice_length);
        openCourseMessage.setVoice_message(openCourseVoice);

        //这个user 是User类型
        User user = getUser();
        openCourseMessage.setUser(user);

        return openCourseMessage;
    }
}
