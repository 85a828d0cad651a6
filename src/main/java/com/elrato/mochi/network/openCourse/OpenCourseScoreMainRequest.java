/*
 * Fetches summary data for the comment page of a course lesson in a class. The constructor stores
 * courseId, lessonId and classId, and loadDataFromNetwork passes all three to scoreMain. Data
 * reports two counts, two flags and a course id.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

/**
 * 答疑评论页面接口
 **/
public class OpenCourseScoreMainRequest extends BaseRequest<OpenCourseScoreMainRequest.Response,OpenCourseService> {

    private String courseId;
    private String lessonId;
    private int classId;
    private int page;

    public OpenCourseScoreMainRequest(String courseId,String lessonId,int classId) {
        super(Response.class, OpenCourseService.class);
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.classId = classId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // One call returns the whole summary; the ids go out in the order courseId, lessonId,
        // classId, the same order that scoreList takes them before its flag and page.
        return getService().scoreMain(courseId,lessonId,classId);
    }
    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }

    }

    /**
     * Fields have no initializers or setters here, so the counts read 0, the flags false and
     * course_id null unless they are filled.
     */
    public static class Data {

        private int all_number;
        private int text_number;
        private boolean is_score;
        private boolean is_enroll;
        private String course_id;

        public int getAll_number() {
            return all_number;
        }

        public int getText_number() {
            return text_number;
        }

        /**
         * The boolean getters keep the field names, so they are is_score() and is_enroll() rather
         * than isIs_score().
         */
        public boolean is_score() {
            return is_score;
        }

        public boolean is_enroll() {
            return is_enroll;
        }

        public String getCourse_id() {
            return course_id;
        }
    }
}
