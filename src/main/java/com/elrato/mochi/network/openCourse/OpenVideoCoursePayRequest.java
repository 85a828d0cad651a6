/*
 * Sends a pay call for one open video course through OpenCourseService. The course id is wrapped
 * in a Params body, and the reply's OpenCoursePay sits in Response.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCoursePay;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenVideoCoursePayRequest extends BaseRequest<OpenVideoCoursePayRequest.Response, OpenCourseService> {

    private int courseId;

    public OpenVideoCoursePayRequest(int courseId) {
        super(Response.class, OpenCourseService.class);
        this.courseId = courseId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // A fresh Params is built on every load from the current courseId. Calling setCourseId
        // after construction therefore changes which course the next call targets.
        Params params = new Params();
        params.setId(courseId);
        return getService().videoCoursePay(params);
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public static class Params {
        private int id;

        public void setId(int id) {
            this.id = id;
        }
    }

    public static class Response extends BaseResponse {

        private OpenCoursePay data;

        public OpenCoursePay getData() {
            return data;
        }
    }
}
