/*
 * Starts payment for a course enrollment. The caller fills a Params object with lesson ids, course
 * and class ids, a coupon id, a source code and a flag, then passes it through setParams;
 * execution posts it to /weixin-course/college-enroll-pay-config. The reply's data is an
 * OpenCoursePay. The nested Params type is also the body of CourseEnrollAliPayRequest, so its
 * fields feed two endpoints.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.openCourse.OpenCoursePay;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;

/****************
 * 报名订单支付
 */
public class CourseEnrollPayRequest extends BaseRequest<CourseEnrollPayRequest.Response, CourseService> {

    static public class Response extends BaseResponse {
        private OpenCoursePay data;

        public OpenCoursePay getData() {
            return data;
        }
    }

    /**
     * Any field left unset keeps its Java default: 0 for the ids and the source, false for the
     * flag, and null for lesson_ids.
     */
    static public class Params {
        /**
         * Lesson ids are strings, unlike the int course and class ids.
         */
        private ArrayList<String> lesson_ids;
        private int course_id;
        private int class_id;
        private int coupon_id;
        private int utm_source;
        private boolean used_double;

        public void setLessonIds(ArrayList<String> lesson_ids) {
            this.lesson_ids = lesson_ids;
        }

        public void setCourseId(int course_id) {
            this.course_id = course_id;
        }

        public void setClassId(int class_id) {
            this.class_id = class_id;
        }

        public void setCouponId(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public void setUtmSource(int utm_source) {
            this.utm_source = utm_source;
        }

        public void setUsed_double(boolean used_double) {
            this.used_double = used_double;
        }
    }

    /**
     * Null until setParams is called. loadDataFromNetwork sends whatever is stored at the moment
     * it runs.
     */
    private Params params;

    // 默认
    public static final int UTM_SOURCE_DEFAULT = 0;
    // 猜你想学
    public static final int UTM_SOURCE_LIKE = 1;
    // 导师详情
    public static final int UTM_SOURCE_TUTOR = 2;
    // 每日一课
    public static final int UTM_SOURCE_FREE = 3;
    // 轮播图
    public static final int UTM_SOURCE_BANNER = 4;
    // 推送
    public static final int UTM_SOURCE_PUSH = 5;

    public CourseEnrollPayRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().enroll(params);
    }

    public void setParams(Params params) {
        this.params = params;
    }

}
