/*
 * Loads the trial lesson list through tryLessonList, which takes no arguments. The reply is parsed
 * into a Data holding a list of lessons and a banner string. The Data setters let callers replace
 * either part after parsing, and the getters then return whatever was stored last.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseTryLessonRequset extends BaseRequest<OpenCourseTryLessonRequset.Response, OpenCourseService> {


    public OpenCourseTryLessonRequset() {
        super(Response.class, OpenCourseService.class);
    }

    private int page;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().tryLessonList();
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public static class Data {

        /**
         * Starts as an empty list, so getCourses yields a list rather than null unless parsing or
         * setCourses replaces it.
         */
        private List<OpenCourseLessonInfo> courses = new ArrayList<>();

        private String banner;

        public List<OpenCourseLessonInfo> getCourses() {
            return courses;
        }

        /**
         * Stores the given list itself, not a copy, so later changes the caller makes to it show
         * through getCourses.
         */
        public void setCourses(List<OpenCourseLessonInfo> courses) {
            this.courses = courses;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }


    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }
}
