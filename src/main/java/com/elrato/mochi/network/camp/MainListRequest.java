/*
 * Requests one page of the course home list with a type and a filter, and returns categories and
 * courses. Unlike the other camp requests, its fields are private, so callers change them only
 * through setType, setFilter, resetPage and nextPage before loadDataFromNetwork sends them to
 * CampService.mainCourse.
 */
package com.elrato.mochi.network.camp;

import com.elrato.mochi.model.CategoryCourseList;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MainListRequest extends BaseRequest<MainListRequest.Response, CampService> {

    private int page;
    private int type;
    private int filter;
    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().mainCourse(page,type,filter);
    }

    public MainListRequest() {
        super(MainListRequest.Response.class, CampService.class);
    }

    public void resetPage() {
        this.page = 0;
    }

    public void nextPage() {
        this.page++;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setFilter(int filter) {
        this.filter = filter;
    }

    public static class Data {

        private List<CategoryCourseList> categorys;
        /**
         * Initialised empty, so getCourses is non-null unless the reply sets it to null; categorys
         * has no default.
         */
        private List<CourseInfo> courses = new ArrayList<>();

        public List<CourseInfo> getCourses() {
            return courses;
        }

        public List<CategoryCourseList> getCategorys() {
            return categorys;
        }
    }

    public static class Response extends BaseResponse{
        private Data data;
        public MainListRequest.Data getData(){
            return data;
        }
    }
}
