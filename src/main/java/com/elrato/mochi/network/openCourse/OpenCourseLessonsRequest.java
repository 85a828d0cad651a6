/*
 * Fetches the lesson list of one course. The id given to the constructor is passed to the
 * service's lessons call, and the reply's Data holds the lessons in an ArrayList.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;

/**
 公开课程目录列表
 **/
public class OpenCourseLessonsRequest extends BaseRequest<OpenCourseLessonsRequest.Response,OpenCourseService> {

    private String courseId;

    public OpenCourseLessonsRequest(String courseId) {
        super(Response.class, OpenCourseService.class);
        this.courseId = courseId;
    }

    @Override
    public  Response loadDataFromNetwork() throws Exception {
        return getService().lessons(courseId);
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {

        /**
         * Initialized empty, so getLessons yields an empty list rather than null when nothing
         * replaces it; the getter returns this list itself.
         */
        private ArrayList<OpenCourseLessonInfo> lessons = new ArrayList<OpenCourseLessonInfo>();

        public ArrayList<OpenCourseLessonInfo> getLessons() {
            return lessons;
        }
    }
}
