/*
 * Lists the courses a coupon applies to, one page per execution. It sends the coupon id and the
 * current page to GET /college-app/coupon-course.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class CouponCourseRequest extends BaseRequest<CouponCourseRequest.Response, CourseService> {

    /**
     * Sent as 0 if setId was never called.
     */
    private int id;
    /**
     * Zero-based counter moved by resetPage and nextPage. It is read only when loadDataFromNetwork
     * runs, so adjust it before executing.
     */
    private int page;

    public CouponCourseRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().couponCourse(id, page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        ++page;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static class Response extends BaseResponse {
        private CouponCourseRequest.Data data;

        public CouponCourseRequest.Data getData() {
            return data;
        }
    }

    public static class Data {
        /**
         * The courses list is typed as Coupon entries.
         */
        private List<Coupon> courses;

        public List<Coupon> getCourses() {
            return courses;
        }
    }
}
