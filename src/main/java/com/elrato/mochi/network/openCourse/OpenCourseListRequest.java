/*
 * Loads the open course list page by page. loadDataFromNetwork sends the current page counter to
 * the service's list call, and callers move that counter with resetPage and nextPage between
 * loads. The reply's Data carries the course list, which setCourses can also replace.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 公开课列表接口
 **/
public class OpenCourseListRequest extends BaseRequest<OpenCourseListRequest.Response,OpenCourseService> {

    /**
     * Starts at 0 by Java default, so the first load asks for page 0; after two nextPage calls it
     * asks for page 2.
     */
    private int page;

    public OpenCourseListRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().list(page);
    }

    //强制刷新时需要调用
    public void resetPage(){
        this.page = 0;
    }
    //next_page调用
    public void nextPage(){
        // Loading never advances the counter itself, so this must run before the load that should
        // fetch the following page.
        this.page++;
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }

    }

    public static class Data {

        /**
         * Empty by default; setCourses can replace it with any list, including null.
         */
        private List<OpenCourseInfo> courses = new ArrayList<OpenCourseInfo>();

        public List<OpenCourseInfo> getCourses() {
            return courses;
        }

        public void setCourses(List<OpenCourseInfo> courses) {
            this.courses = courses;
        }
    }
}
