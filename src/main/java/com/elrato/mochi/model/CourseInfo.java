/*
 * Describes one course: identity, banner image, tutor, progress, timing, replay flag, intro text
 * and images, class id, counts, type code, tag, hint, pricing and coupons. The TYPE_ constants are
 * the codes that type is compared against. writeToParcel and the Parcel constructor carry a fixed
 * subset of these fields in a fixed order, and CREATOR connects Android to that constructor.
 * Fields outside that subset come back at their defaults after unparceling.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseInfo implements Parcelable {

    /**
     * 运营开课的类型
     */
    public static final int TYPE_PUBLIC = 1;
    /**
     * 短期班
     */
    public static final int TYPE_SHORT = 2;
    /**
     * 线下 call in 课
     */
    public static final int TYPE_OFFLINE = 3;
    /**
     * 老师自制的课程
     */
    public static final int TYPE_VIDEO = 4;
    /**
     * 训练营
     */
    public static final int TYPE_CAMP = 5;
    /**
     * 音频课
     */
    public static final int TYPE_AUDIO = 6;
    /**
     * 视频修改课
     */
    public static final int TYPE_VIDEO_REVISION = 7;
    /**
     * 国楷基础课
     */
    public static final int TYPE_GUOKAI_BASIC = 8;
    /**
     * 笔顺正字法课程(example)
     */
    public static final int TYPE_COURSE_EXAMPLE = 9;

    private int id;
    private String name;
    private String banner;
    private User tutor;
    /**
     * progress and progress_total are two raw counts; nothing here checks that progress stays at
     * or below progress_total.
     */
    private int progress;
    private int progress_total;
    /**
     * time and start_time are longs, unlike the int timestamps in the other models, and only time
     * is written to the Parcel.
     */
    private long time;
    private long start_time;
    private boolean is_recorded; //是否可以回放
    private String info;
    private List<String> info_images;
    /**
     * 点击课程, 跳到课程主页的参数
     */
    private int class_id;

    /**
     * Declared ahead of its field. total_count has no setter and is not parcelled, so a copy read
     * from a Parcel always reports 0.
     */
    public int getTotal_count() {
        return total_count;
    }

    private int total_count; // 未完成的作业数量
    private String free_video;
    private String intro;

    private int lesson_count;
    private int enroll_count;

    /**
     * 课程类型说明
     * 1: 运营开课
     * 2: 短期班
     * 3: 线下课
     * 4: 老师自制课程
     */
    private int type;

    /**
     * 课程tag
     */
    private String tag;
    /**
     * 短期班的主标题
     */
    private String hint;

    /**
     * price, total_price and coupon have only getters and are absent from the Parcel, so callers
     * see them only on objects populated by other means.
     */
    private int price;
    private int total_price;
    private List<Coupon> coupon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The image accessors read and write the banner field; there is no separate image field.
     */
    public String getImage() {
        return banner;
    }

    public void setImage(String image) {
        this.banner = image;
    }

    public User getTutor() {
        return tutor;
    }

    public void setTutor(User tutor) {
        this.tutor = tutor;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress_total() {
        return progress_total;
    }

    public void setProgress_total(int progress_total) {
        this.progress_total = progress_total;
    }

    public long getTime() {
        return time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isIs_recorded() {
        return is_recorded;
    }

    public void setIs_recorded(boolean is_recorded) {
        this.is_recorded = is_recorded;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<String> getInfo_images() {
        return info_images;
    }

    public void setInfo_images(List<String> info_images) {
        this.info_images = info_images;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getFree_video() {
        return free_video;
    }

    public void setFree_video(String free_video) {
        this.free_video = free_video;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getLesson_count() {
        return lesson_count;
    }

    public int getEnroll_count() {
        return enroll_count;
    }

    /**
     * Returns the raw code, to be compared with the TYPE_ constants, which run from 1 to 9.
     */
    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getHint() {
        return hint;
    }

    public int getPrice() {
        return price;
    }

    public int getTotal_price() {
        return total_price;
    }

    public List<Coupon> getCoupon() {
        return coupon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with the Parcel constructor: id, name, banner,
        // tutor, the progress pair, time, the replay byte, info, info_images, class_id,
        // free_video, intro, the lesson and enroll counts, type, tag. Adding a field means putting
        // the same write and read at the same position in both.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.banner);
        dest.writeParcelable(this.tutor, flags);
        dest.writeInt(this.progress);
        dest.writeInt(this.progress_total);
        dest.writeLong(this.time);
        // is_recorded travels as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte(this.is_recorded ? (byte) 1 : (byte) 0);
        dest.writeString(this.info);
        // info_images goes out as a string list. A null list is written as -1, and
        // createStringArrayList returns null for it.
        dest.writeStringList(this.info_images);
        dest.writeInt(this.class_id);
        dest.writeString(this.free_video);
        dest.writeString(this.intro);
        dest.writeInt(this.lesson_count);
        dest.writeInt(this.enroll_count);
        dest.writeInt(this.type);
        dest.writeString(this.tag);
    }

    public CourseInfo() {
    }

    protected CourseInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.banner = in.readString();
        // tutor is read with User's class loader so its CREATOR can be found, and it may come back
        // null.
        this.tutor = in.readParcelable(User.class.getClassLoader());
        this.progress = in.readInt();
        this.progress_total = in.readInt();
        this.time = in.readLong();
        this.is_recorded = in.readByte() != 0;
        this.info = in.readString();
        this.info_images = in.createStringArrayList();
        this.class_id = in.readInt();
        this.free_video = in.readString();
        this.intro = in.readString();
        this.lesson_count = in.readInt();
        this.enroll_count = in.readInt();
        this.type = in.readInt();
        this.tag = in.readString();
    }

    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel source) {
            return new CourseInfo(source);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };
}
