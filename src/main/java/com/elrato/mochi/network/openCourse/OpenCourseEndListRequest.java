/*
 * Fetches ended lessons one page at a time. page starts at 0, nextPage advances it and resetPage
 * returns it to the start. Each loadDataFromNetwork sends the current page to endLessons, and
 * Data.lessons holds the OpenCourseLessonInfo entries of that page.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseEndListRequest extends BaseRequest<OpenCourseEndListRequest.Response, OpenCourseService> {

    private int page;

    public OpenCourseEndListRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().endLessons(page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        ++page;
    }

    public static class Data {
        /**
         * Starts as an empty list, so getLessons returns that empty list unless the mapping or
         * setLessons replaces it.
         */
        private List<OpenCourseLessonInfo> lessons = new ArrayList<OpenCourseLessonInfo>();

        public List<OpenCourseLessonInfo> getLessons() {
            return lessons;
        }

        /**
         * Replaces the whole list; passing null makes getLessons return null despite the empty
         * default above.
         */
        public void setLessons(List<OpenCourseLessonInfo> lessons) {
            this.lessons = lessons;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }
}
