/*
 * Loads the enrollment details for one course by id through OpenCourseService.enroll. Data bundles
 * the course, a gold amount, a coupon list, an is_whole flag, a lesson list, a float activity
 * discount and a discount_money string.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseEnrollRequest extends BaseRequest<OpenCourseEnrollRequest.Response, OpenCourseService> {

    private String courseId;

    public OpenCourseEnrollRequest(String courseId) {
        super(Response.class, OpenCourseService.class);
        this.courseId = courseId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().enroll(courseId);
    }

    public static class Data {
        private CourseInfo course;
        private int gold_amount;
        private List<Coupon> coupons;
        private boolean is_whole;
        /**
         * Starts as an empty list, unlike coupons, which has no initializer and stays null if
         * nothing assigns it.
         */
        private ArrayList<OpenCourseLessonInfo> lessons = new ArrayList<>();
        private float activity_discount;
        private String discount_money;

        /**
         * Returned as the string the reply carries, while activity_discount is read as a float.
         */
        public String getDiscount_money() {
            return discount_money;
        }

        public ArrayList<OpenCourseLessonInfo> getLessons() {
            return lessons;
        }

        /**
         * Reads gold_amount despite the getter's name; the key matched here is gold_amount, not
         * the gold_number key used in OpenCourseGoldAmountRequest.
         */
        public int getGold_number() {
            return gold_amount;
        }

        public List<Coupon> getCoupons() {
            return coupons;
        }

        public boolean isIs_whole() {
            return is_whole;
        }

        public CourseInfo getCourse() {
            return course;
        }

        public float getActivityDiscount() {
            return activity_discount;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

}
