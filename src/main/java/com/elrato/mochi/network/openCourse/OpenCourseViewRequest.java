/*
 * Loads a course's view page for the id passed to the constructor, through
 * OpenCourseService.courseView. The reply fills Data with a banner, basic course text, its
 * lessons, related courses, the tutor, share info and enrollment state. Tutor extends User with a
 * product list and keeps that list across Parcel round trips. ShareInfo adapts the reply's share
 * fields to the Sharable interface, so the same title, text, image and url are offered for every
 * share target.
 */
package com.elrato.mochi.network.openCourse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrato.mochi.model.Sharable;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseInfo;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseViewRequest extends BaseRequest<OpenCourseViewRequest.Response, OpenCourseService> {

    public OpenCourseViewRequest(String courseId) {
        super(Response.class, OpenCourseService.class);
        this.courseId = courseId;
    }

    private String courseId;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().courseView(courseId);
    }


    public static class CourseInfo {

        private String name;
        private String intro;
        private String style;

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getStyle() {
            return style;
        }
    }

    /**
     * Adds a list of product strings to User and keeps it when parcelled. writeToParcel appends
     * the list after the User fields, and the Parcel constructor reads it back after super(in), so
     * the two must stay in the same order.
     */
    public static class Tutor extends User implements Parcelable {

        private ArrayList<String> products;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written last, after everything the User part writes; a null list is written as a
            // null marker.
            dest.writeStringList(products);
        }

        public Tutor() {
            super();
        }

        protected Tutor(Parcel in) {
            super(in);
            // Must be read after super(in) has used up the User fields, mirroring writeToParcel; a
            // list written as null comes back null.
            products = in.createStringArrayList();
        }

        /**
         * Lets Android rebuild a Tutor, not a plain User, when unparcelling; the framework looks
         * up this field by the name CREATOR.
         */
        public static final Creator<Tutor> CREATOR = new Creator<Tutor>() {

            @Override
            public Tutor createFromParcel(Parcel source) {
                return new Tutor(source);
            }

            @Override
            public Tutor[] newArray(int size) {
                return new Tutor[size];
            }
        };

        public ArrayList<String> getProducts() {
            return products;
        }

        @Override
        public int describeContents() {
            // Returns 0, reporting no special contents such as file descriptors.
            return 0;
        }
    }

    public static class Data {

        private String banner;
        private CourseInfo course;
        /**
         * lessons and courses start empty, while banner, course, tutor and share have no default
         * and may be null.
         */
        private ArrayList<OpenCourseLessonInfo> lessons = new ArrayList<>();
        private List<OpenCourseInfo> courses = new ArrayList<>();
        private Tutor tutor;
        private ShareInfo share;
        private boolean is_enroll;
        private String enroll_info;

        public String getBanner() {
            return banner;
        }

        public CourseInfo getCourse() {
            return course;
        }

        public ArrayList<OpenCourseLessonInfo> getLessons() {
            return lessons;
        }

        public List<OpenCourseInfo> getCourses() {
            return courses;
        }

        public Tutor getTutor() {
            return tutor;
        }

        public ShareInfo getShare() {
            return share;
        }

        public boolean is_enroll() {
            return is_enroll;
        }

        public String getEnroll_info() {
            return enroll_info;
        }
    }

    /**
     * Each Sharable method ignores its SHARE_MEDIA argument, so every share target receives the
     * same title, description, image and url.
     */
    public static class ShareInfo implements Sharable {

        private String title;
        private String description;
        private String image;
        private String url;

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

        @Override
        public String getSharedThumb(SHARE_MEDIA shareMedia) {
            return getImage();
        }

        @Override
        public String getShareTitle(SHARE_MEDIA shareMedia) {
            return getTitle();
        }

        @Override
        public String getShareContent(SHARE_MEDIA shareMedia) {
            return getDescription();
        }

        @Override
        public String getShareUrl(SHARE_MEDIA shareMedia) {
            return getUrl();
        }

        @Override
        public String getAttachment(SHARE_MEDIA shareMedia) {
            // No attachment is offered for any share target.
            return null;
        }

    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }
}
