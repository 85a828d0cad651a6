/*
 * Pages through a list of course categories using the service's myCourse call, which receives only
 * the page counter that resetPage and nextPage adjust. Data wraps the list, which starts empty.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseCategoryInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的公开课列表
 **/
public class OpenCourseMyListRequest extends BaseRequest<OpenCourseMyListRequest.Response,OpenCourseService> {

    /**
     * Starts at 0; after resetPage and one nextPage call, the next load asks for page 1.
     */
    private int page;
    private String tagId;

    public OpenCourseMyListRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().myCourse(page);
    }

    //强制刷新时需要调用
    public void resetPage(){
        this.page = 0;
    }
    //next_page调用
    public void nextPage(){
        this.page++;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }

    }

    public static class Data {

        /**
         * Empty by default, so getCourses avoids null when nothing replaces the list.
         */
        private List<OpenCourseCategoryInfo> courses = new ArrayList<OpenCourseCategoryInfo>();

        public List<OpenCourseCategoryInfo> getCourses() {
            return courses;
        }
    }
}
