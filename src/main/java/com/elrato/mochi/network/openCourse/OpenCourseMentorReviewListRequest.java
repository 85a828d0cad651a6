/*
 * Pages through the assignment posts of one lesson, filtered by a boolean flag. The constructor
 * fixes the lesson id and the flag, and each load sends both plus the current page to
 * mentorReviewList. resetPage and nextPage move the page between loads, and the reply's Data wraps
 * the posts list.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

/**
 导师点评列表接口
 **/
public class OpenCourseMentorReviewListRequest extends BaseRequest<OpenCourseMentorReviewListRequest.Response,OpenCourseService> {

    private String lessonId;
    private boolean isReview;
    /**
     * Begins at 0; nextPage adds one and resetPage returns it to 0.
     */
    private int page;

    public OpenCourseMentorReviewListRequest(String lessonId,boolean isReview) {
        super(Response.class, OpenCourseService.class);
        this.isReview = isReview;
        this.lessonId = lessonId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The flag goes out as an int: true becomes 1 and false becomes 0.
        return getService().mentorReviewList(lessonId,isReview?1:0,page);
    }

    //强制刷新时需要调用
    public void resetPage(){
        this.page = 0;
    }
    //next_page调用
    public void nextPage(){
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
         * No initializer, so getPosts returns null unless the field is filled.
         */
        private List<OpenCourseAssignmentInfo> posts;

        public List<OpenCourseAssignmentInfo> getPosts() {
            return posts;
        }
    }
}
