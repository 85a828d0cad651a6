/*
 * Describes one lesson of a course: enrolment, timing, tutor, homework, rating, lock and video
 * data. It can be passed between Android components as a Parcelable. getStatus derives a display
 * state from the recorded flag, the start time and enrolment, not from the stored status field.
 * writeToParcel and the Parcel constructor must list the same fields in the same order, and
 * CREATOR uses that constructor to rebuild copies.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LessonInfo implements Parcelable {

    private int id;
    private String name;
    private String banner;
    private boolean is_recorded;
    private boolean is_enrolled;
    private String course_id;
    private String enroll_price;
    private String enroll_info;
    private String description;
    private long start_time;
    private String info;
    private User tutor;
    private boolean is_have_ask;    // 课程问答
    private boolean is_have_assignment;    // 课后作业
    private boolean is_submit_assignment;        // 是否提交课后作业
    private int assignment_end_time;    // 课后作业截至日期
    private boolean is_have_mark;        // 是否有课程评分
    private String video;
    private boolean is_lock;  //是否上锁
    private int lock_time;    //剩余多少秒后解锁
    private int video_id;
    private String video_thumb;
    private int lesson_video_id;
    private int status;
    private List<Video> videos;
    public List<Video> getVideos(){
        return videos;
    }

    public boolean is_enrolled(){
        return is_enrolled;
    }

    /**
     * Returns 3 for a recorded lesson regardless of time. Otherwise it returns 2 or 1 while the
     * start is now or in the future (enrolled or not), and 0 once the start has passed. start_time
     * is treated as seconds, hence the multiplication by 1000: with start_time 1,700,000,000 and a
     * clock of 1,699,999,999,000 ms, an enrolled user gets 2.
     */
    public int getStatus(){
        if (is_recorded){
            return 3;
        }
        if (start_time*1000>=System.currentTimeMillis()){
            if (is_enrolled){
                return 2;
            }else {
                return 1;
            }
        }
        return 0;
    }

    public String getInfo() {
        return info;
    }

    public User getTutor() {
        return tutor;
    }

    public void setTutor(User tutor) {
        this.tutor = tutor;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean is_recorded() {
        return is_recorded;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getEnroll_price() {
        return enroll_price;
    }

    public String getEnroll_info() {
        return enroll_info;
    }

    public String getDescription() {
        return description;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_recorded(boolean is_recorded) {
        this.is_recorded = is_recorded;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setEnroll_price(String enroll_price) {
        this.enroll_price = enroll_price;
    }

    public void setEnroll_info(String enroll_info) {
        this.enroll_info = enroll_info;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public boolean is_have_ask() {
        return is_have_ask;
    }

    /**
     * Reads the is_have_assignment field; homework in this getter's name and assignment in the
     * field's name are the same flag.
     */
    public boolean is_have_homework() {
        return is_have_assignment;
    }

    public boolean is_submit_homework() {
        return is_submit_assignment;
    }

    public int getAssignment_end_time() {
        return assignment_end_time;
    }

    /**
     * Reads the is_have_mark field; score in this getter's name and mark in the field's name are
     * the same flag.
     */
    public boolean is_have_score() {
        return is_have_mark;
    }

    public String getVideo() {
        return video;
    }


    public boolean isIs_lock() {
        return is_lock;
    }

    public int getLock_time() {
        return lock_time;
    }

    public int getVideo_id() {
        return video_id;
    }

    public int getLesson_video_id() {
        return lesson_video_id;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    /**
     * Declaring the Parcel constructor below removes Java's implicit default constructor, so
     * without this one, code calling new LessonInfo() would not compile.
     */
    public LessonInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.banner);
        // Booleans are written as one byte each, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.is_recorded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_enrolled ? (byte) 1 : (byte) 0);
        dest.writeString(this.course_id);
        dest.writeString(this.enroll_price);
        dest.writeString(this.enroll_info);
        dest.writeString(this.description);
        dest.writeLong(this.start_time);
        dest.writeString(this.info);
        // The tutor is written as a nested Parcelable, so User must implement Parcelable;
        // writeParcelable also accepts a null tutor, and the reader then gets null back.
        dest.writeParcelable(this.tutor, flags);
        dest.writeByte(this.is_have_ask ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_have_assignment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_submit_assignment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_have_mark ? (byte) 1 : (byte) 0);
        dest.writeInt(this.assignment_end_time);
    }

    /**
     * If a field is added to only one side, or at a different position, every later read is
     * shifted and returns values meant for other fields.
     */
    protected LessonInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.banner = in.readString();
        this.is_recorded = in.readByte() != 0;
        this.is_enrolled = in.readByte() != 0;
        this.course_id = in.readString();
        this.enroll_price = in.readString();
        this.enroll_info = in.readString();
        this.description = in.readString();
        this.start_time = in.readLong();
        this.info = in.readString();
        // Passing User's class loader lets the Parcel find the User class when it instantiates the
        // nested tutor object.
        this.tutor = in.readParcelable(User.class.getClassLoader());
        this.is_have_ask = in.readByte() != 0;
        this.is_have_assignment = in.readByte() != 0;
        this.is_submit_assignment = in.readByte() != 0;
        this.is_have_mark = in.readByte() != 0;
        this.assignment_end_time = in.readInt();
    }

    /**
     * Android finds this static CREATOR by name when unparceling; it delegates to the protected
     * constructor, and newArray builds typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<LessonInfo> CREATOR = new Parcelable.Creator<LessonInfo>() {
        @Override
        public LessonInfo createFromParcel(Parcel source) {
            return new LessonInfo(source);
        }

        @Override
        public LessonInfo[] newArray(int size) {
            return new LessonInfo[size];
        }
    };
}
