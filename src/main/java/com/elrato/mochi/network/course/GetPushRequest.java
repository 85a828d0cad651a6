/*
 * Reads the push settings with a GET to /college-app/get-push. The reply's data holds two
 * booleans, a general push flag and a course push flag, exposed through isIs_push and
 * isIs_course_push.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

/****************
 * 推送接口
 */
public class GetPushRequest extends BaseRequest<GetPushRequest.Response, CourseService> {

    public GetPushRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getPush();
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        /**
         * Nothing here sets these fields, so each stays false unless the reply supplies a value.
         */
        private boolean is_push;
        private boolean is_course_push;

        public boolean isIs_course_push() {
            return is_course_push;
        }

        public boolean isIs_push() {
            return is_push;
        }
    }
}
