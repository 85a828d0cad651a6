/*
 * Loads a page of assignment posts for a video course through videoCourseDetailAssignment, using
 * the public id and page fields. Callers assign id directly, then use resetPage and nextPage to
 * move through the pages.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class OpenVideoCourseDetailAssignmentRequest extends BaseRequest<OpenVideoCourseDetailAssignmentRequest.Response, OpenCourseService> {
    public OpenVideoCourseDetailAssignmentRequest() {
        super(Response.class, OpenCourseService.class);
    }
    /**
     * Public and not set by the constructor, so it stays 0 until the caller assigns it.
     */
    public int id;
    public int page;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().videoCourseDetailAssignment(id,page);
    }
    public void resetPage() {
        page = 0;
    }
    public void nextPage() {
        page++;
    }

    public static class Data{
        /**
         * Has no initializer, so it is null when the reply leaves posts out.
         */
        private List<AssignmentInfo> posts;

        public List<AssignmentInfo> getPosts() {
            return posts;
        }
    }

    public static class Response extends BaseResponse{
        private Data data;

        public Data getData() {
            return data;
        }
    }
}
