/*
 * Posts a question. The caller builds Params with a lesson id, content and class id, passes it
 * through setParams, and loadDataFromNetwork hands it to the service's question call. The reply's
 * Data carries an id string.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

/**
 课堂提问
 **/
public class OpenCourseQuestionRequest extends BaseRequest<OpenCourseQuestionRequest.Response,OpenCourseService> {

    /**
     * Null until setParams is called; loadDataFromNetwork passes it as it is, so setParams must
     * come first.
     */
    private Params params;

    public OpenCourseQuestionRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().question(params);
    }

    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * Has setters only; class_id is an int and stays 0 if setClassId is never called, while the
     * two strings stay null.
     */
    public static class Params {

        private String lesson_id;
        private String content;
        private int class_id;

        public void setLessonId(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setClassId(int class_id) {
            this.class_id = class_id;
        }
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }

    }

    /**
     * The only value returned is this id.
     */
    public static class Data {

        private String id;

        public String getId() {
            return id;
        }
    }
}
