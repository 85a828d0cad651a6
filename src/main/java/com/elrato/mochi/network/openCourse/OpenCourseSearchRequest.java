/*
 * Fetches one page of courses matching a search name by passing the current name and page to
 * OpenCourseService.search. For a new query, callers call setName and resetPage. Before each
 * further load they call nextPage, so pages go 0, 1, 2 and so on.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseSearchInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseSearchRequest extends BaseRequest<OpenCourseSearchRequest.Response, OpenCourseService> {

    public OpenCourseSearchRequest() {
        super(Response.class, OpenCourseService.class);
    }

    private String name;
    /**
     * Starts at the int default 0, and resetPage returns it there.
     */
    private int page;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().search(name, page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class Data {

        /**
         * Starts as an empty list, so getCourses returns a list rather than null unless
         * deserialization replaces it.
         */
        private List<OpenCourseSearchInfo> courses = new ArrayList<>();

        public List<OpenCourseSearchInfo> getCourses() {
            return courses;
        }
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }
}
