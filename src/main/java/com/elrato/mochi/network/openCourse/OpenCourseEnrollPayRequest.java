/*
 * Starts payment for a set of lessons. setLessonIds stores the ids, and loadDataFromNetwork wraps
 * them in a Params body whose lesson_ids field carries them to enrollPay. The reply's data is an
 * OpenCoursePay.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCoursePay;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;

public class OpenCourseEnrollPayRequest extends BaseRequest<OpenCourseEnrollPayRequest.Response, OpenCourseService> {
    private ArrayList<String> lessonIds;

    public OpenCourseEnrollPayRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Params is built at call time, so the ids set last before the request runs are the ones
        // sent; lesson_ids stays null if setLessonIds was never called.
        Params params = new Params();
        params.setLessonIds(lessonIds);
        return getService().enrollPay(params);
    }

    public void setLessonIds(ArrayList<String> lessonIds) {
        this.lessonIds = lessonIds;
    }

    public static class Params {
        /**
         * The field name lesson_ids, not the setter name, is the key the body is serialized under.
         */
        private ArrayList<String> lesson_ids;

        public void setLessonIds(ArrayList<String> lessonIds) {
            this.lesson_ids = lessonIds;
        }
    }

    public static class Response extends BaseResponse {
        private OpenCoursePay data;

        public OpenCoursePay getData() {
            return data;
        }
    }
}
