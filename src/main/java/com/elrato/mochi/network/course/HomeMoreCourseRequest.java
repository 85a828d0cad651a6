/*
 * Loads the course list behind a more page. It sends an id and a page to GET
 * /college-app/course-list and reads a list of CourseInfo from the reply.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

/**********8
 * 大学版更多页
 */
public class HomeMoreCourseRequest extends BaseRequest<HomeMoreCourseRequest.Response, CourseService> {

    /**
     * Stays 0 until setId stores the id to list.
     */
    private int id;
    /**
     * Zero-based. Reset it with resetPage and move it forward one step at a time with nextPage
     * before each further execution.
     */
    private int page;

    public HomeMoreCourseRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().moreCourse(id, page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        ++page;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private List<CourseInfo> courses;

        public List<CourseInfo> getCourses() {
            return courses;
        }
    }
}
