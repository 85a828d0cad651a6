/*
 * Describes one open-course lesson and is passed between Android components as a Parcelable. Most
 * members are plain accessors. getStatus works out a display state from is_recorded, start_time
 * and is_enrolled, while getStudyStatus returns the stored status field unchanged. Some getters
 * are named differently from their fields, for example is_have_homework reads is_have_assignment
 * and is_have_score reads is_have_mark. writeToParcel and the Parcel constructor share one field
 * order, and the two must stay in step.
 */
package com.elrato.mochi.model.openCourse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrato.mochi.model.User;

import java.util.ArrayList;

public class OpenCourseLessonInfo implements Parcelable {


    private String id;
    private String name;
    private boolean is_recorded;
    private String course_id;
    private String enroll_price;
    private String enroll_info;
    private String description;
    /**
     * getStatus multiplies this by 1000 before comparing it with System.currentTimeMillis, so it
     * is treated as seconds.
     */
    private long start_time;
    private String info;
    private User tutor;
    private StarInfo star_info;
    private boolean is_have_ask;
    private boolean is_have_assignment;
    private boolean is_submit_assignment;
    private boolean is_have_mark;
    private long assignment_end_time;
    /**
     * Raw status as stored; getStudyStatus returns it, getStatus does not use it.
     */
    private int status;
    private String banner;
    private int enroll_count;
    private String html_url;
    private boolean is_enrolled;
    private ArrayList<String> courseware;

    public int getStudyStatus() {
        return status;
    }

    public boolean is_enrolled() {
        return is_enrolled;
    }

    /**
     * Picks one of four codes in priority order. It returns 3 if the lesson is recorded, whatever
     * the time. Otherwise, if the start time in milliseconds is at or after now, it returns 2 when
     * enrolled and 1 when not. In all other cases it returns 0. For example, take is_recorded
     * false, is_enrolled true and start_time 60 seconds ahead of now: start_time * 1000 is above
     * currentTimeMillis, so the result is 2. Once that moment passes, the same object returns 0.
     */
    public int getStatus() {

        if (is_recorded()) {
            return 3;
        } else if (start_time * 1000 >= System.currentTimeMillis()) {
            if (is_enrolled) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }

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

    public String getId() {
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

    public void setId(String id) {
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

    public StarInfo getStar_info() {
        return star_info;
    }

    public void setStar_info(StarInfo star_info) {
        this.star_info = star_info;
    }

    public boolean is_have_ask() {
        return is_have_ask;
    }

    public boolean is_have_homework() {
        return is_have_assignment;
    }

    public boolean is_submit_homework() {
        return is_submit_assignment;
    }

    public long getAssignment_end_time() {
        return assignment_end_time;
    }

    public boolean is_have_score() {
        return is_have_mark;
    }

    public int getEnroll_count() {
        return enroll_count;
    }

    public String getHtml_url() {
        return html_url;
    }

    public ArrayList<String> getCourseware() {
        return courseware;
    }

    public void setCourseware(ArrayList<String> courseware) {
        this.courseware = courseware;
    }

    /**
     * No-argument constructor; every field keeps its default of null, false or 0.
     */
    public OpenCourseLessonInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.banner);
        dest.writeByte(this.is_recorded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_enrolled ? (byte) 1 : (byte) 0);
        dest.writeString(this.course_id);
        dest.writeString(this.enroll_price);
        dest.writeString(this.enroll_info);
        dest.writeString(this.description);
        dest.writeLong(this.start_time);
        dest.writeString(this.info);
        // Nested Parcelables are written here, and a null value is accepted and read back as null.
        dest.writeParcelable(this.tutor, flags);
        dest.writeParcelable(this.star_info, flags);
        dest.writeByte(this.is_have_ask ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_have_assignment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_submit_assignment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_have_mark ? (byte) 1 : (byte) 0);
        dest.writeLong(this.assignment_end_time);
        dest.writeInt(this.status);
        dest.writeInt(this.enroll_count);
        dest.writeString(this.html_url);
        dest.writeStringList(this.courseware);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and any nonzero byte becomes
     * true. A new field has to be added at the same position in both methods.
     */
    protected OpenCourseLessonInfo(Parcel in) {
        this.id = in.readString();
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
        // The class loaders let the nested User and StarInfo parcels be matched to their classes.
        this.tutor = in.readParcelable(User.class.getClassLoader());
        this.star_info = in.readParcelable(StarInfo.class.getClassLoader());
        this.is_have_ask = in.readByte() != 0;
        this.is_have_assignment = in.readByte() != 0;
        this.is_submit_assignment = in.readByte() != 0;
        this.is_have_mark = in.readByte() != 0;
        this.assignment_end_time = in.readLong();
        this.status = in.readInt();
        this.enroll_count = in.readInt();
        this.html_url = in.readString();
        // courseware comes back as a new ArrayList built from the written string list.
        this.courseware = in.createStringArrayList();
    }

    /**
     * Used by Android to recreate lessons, and arrays of lessons, from a parcel.
     */
    public static final Creator<OpenCourseLessonInfo> CREATOR = new Creator<OpenCourseLessonInfo>() {
        @Override
        public OpenCourseLessonInfo createFromParcel(Parcel source) {
            return new OpenCourseLessonInfo(source);
        }

        @Override
        public OpenCourseLessonInfo[] newArray(int size) {
            return new OpenCourseLessonInfo[size];
        }
    };
}
