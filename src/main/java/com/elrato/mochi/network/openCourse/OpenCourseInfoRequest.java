/*
 * Fetches one open course's introduction. The constructor stores a course id, and
 * loadDataFromNetwork passes that id to the service's courseInfo call. The reply comes back as a
 * Response that wraps Data. Data gathers course, share, tutor, price, enrollment, comment, lesson
 * and welfare values and exposes them through getters only. Tutor extends User and carries a
 * product list through Parcel round trips, while Comment and NewWelfare are read-only holders.
 */
package com.elrato.mochi.network.openCourse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.ShareInfo;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;

/**
 公开课程介绍接口
 **/
public class OpenCourseInfoRequest extends BaseRequest<OpenCourseInfoRequest.Response,OpenCourseService> {

    /**
     * Set once in the constructor and sent unchanged on every load, so one instance always asks
     * for the same course.
     */
    private String courseId;

    /**
     * Hands BaseRequest the reply type and the service interface that getService is typed by.
     */
    public OpenCourseInfoRequest(String courseId) {
        super(Response.class, OpenCourseService.class);
        this.courseId = courseId;
    }

    /**
     * Returns whatever courseInfo gives back for the stored id; any exception it throws
     * propagates, as the signature allows.
     */
    @Override
    public  Response loadDataFromNetwork() throws Exception {
        return getService().courseInfo(courseId);
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }

    /**
     * Only lessons has an initializer and there are no setters, so every other field keeps its
     * Java default (null, 0 or false) unless it is filled from outside this class.
     */
    public static class Data {

        private CourseInfo course;
        private ShareInfo share;
        private Tutor tutor;
        private String contact_qrcode;
        private String course_start_message;
        private int price;
        private int type;
        private boolean is_enroll;
        private int free_end_time;
        private int discounts_end_time;
        private int comment_number;
        private java.util.List<Comment> comments;
        private String footer_image;
        /**
         * Starts as an empty list, so getLessons gives an empty list rather than null when nothing
         * else sets it; the getter returns this same list.
         */
        private ArrayList<OpenCourseLessonInfo> lessons = new ArrayList<OpenCourseLessonInfo>();
        private boolean is_look;
        private int gold_amount;
        private boolean has_pay;
        private NewWelfare new_welfare;

        public ArrayList<OpenCourseLessonInfo> getLessons() {
            return lessons;
        }

        public Tutor getTutor() {
            return tutor;
        }

        public ShareInfo getShare() {
            return share;
        }

        public boolean isIs_enroll() {
            return is_enroll;
        }

        public CourseInfo getCourse() {
            return course;
        }

        public java.util.List<Comment> getComments() {
            return comments;
        }

        public int getDiscounts_end_time() {
            return discounts_end_time;
        }

        public int getGold_amount() {
            return gold_amount;
        }

        public boolean isHas_pay() {
            return has_pay;
        }

        public boolean isIs_look() {
            return is_look;
        }

        public int getPrice() {
            return price;
        }

        public int getType() {
            return type;
        }

        public int getFree_end_time() {
            return free_end_time;
        }

        public String getContact_qrcode() {
            return contact_qrcode;
        }

        public String getCourse_start_message() {
            return course_start_message;
        }

        public NewWelfare getNewWelfare() {
            return new_welfare;
        }

        public int getComment_number() {
            return comment_number;
        }

        public String getFooterImage() {
            return footer_image;
        }
    }

    /**
     * A User that also carries a list of product strings and keeps that list when passed through a
     * Parcel.
     */
    public static class Tutor extends User implements Parcelable{

        private ArrayList<String> products;

        /**
         * Writes User's fields first and the products list after. The Parcel constructor reads in
         * the same order, so changing either side alone would misalign every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringList(products);
        }

        public Tutor() {
        }

        /**
         * Mirrors writeToParcel: super(in) consumes User's part before createStringArrayList reads
         * the list that writeStringList wrote.
         */
        protected Tutor(Parcel in) {
            super(in);
            products = in.createStringArrayList();
        }

        public ArrayList<String> getProducts() {
            return products;
        }

        /**
         * Zero reports that the parcel holds no special objects such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android rebuild Tutor objects and arrays from a Parcel; createFromParcel goes
         * through the protected constructor.
         */
        public static final Parcelable.Creator<Tutor> CREATOR = new Parcelable.Creator<Tutor>() {
            @Override
            public Tutor createFromParcel(Parcel in) {
                return new Tutor(in);
            }

            @Override
            public Tutor[] newArray(int size) {
                return new Tutor[size];
            }
        };
    }

    /**
     * Holds the content, start_level, ctime and user of one comment, which are read only through
     * getters.
     */
    public class Comment {
        private String content;
        private int start_level;
        private int ctime;
        private User user;

        public String getContent() {
            return content;
        }

        public int getCtime() {
            return ctime;
        }

        public int getStart_level() {
            return start_level;
        }

        public User getUser() {
            return user;
        }

    }

    /**
     * Read-only holder for a new-user offer's text, price and used flag; like Data, it has no
     * setters.
     */
    public static class NewWelfare {
        private String desc;
        private int price;
        private boolean has_use;  //是否用过此新人优惠

        public int getPrice() {
            return price;
        }

        public boolean hasUse() {
            return has_use;
        }

        public String getDesc() {
            return desc;
        }
    }
}
