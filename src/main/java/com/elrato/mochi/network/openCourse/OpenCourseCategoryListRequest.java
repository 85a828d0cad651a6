/*
 * Lists courses under a tag, page by page. setTagId and the page counter hold the query state, and
 * each loadDataFromNetwork sends the current tag and page to categoryList. Data.courses is the
 * list of OpenCourseCategoryInfo for that page.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseCategoryInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseCategoryListRequest extends BaseRequest<OpenCourseCategoryListRequest.Response, OpenCourseService> {

    /**
     * Null until setTagId is called, and passed to categoryList as is.
     */
    private String tagId;
    /**
     * Starts at 0; nextPage adds one per call and resetPage sets it back to 0.
     */
    private int page;

    public OpenCourseCategoryListRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().categoryList(tagId, page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        ++page;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public static class Data {
        /**
         * Starts as an empty list, so getCourses returns that empty list unless the mapping
         * assigns another value.
         */
        private List<OpenCourseCategoryInfo> courses = new ArrayList<>();

        public List<OpenCourseCategoryInfo> getCourses() {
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
