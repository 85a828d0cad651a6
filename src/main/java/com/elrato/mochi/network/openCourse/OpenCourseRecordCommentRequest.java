/*
 * Fetches the comments for one lesson's record page. The constructor stores lessonId,
 * loadDataFromNetwork passes it to recordComment, and Data wraps a list of Comment items, each
 * with a face string and a comment string.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;

/**
 * 上课记录页面评论
 **/
public class OpenCourseRecordCommentRequest extends BaseRequest<OpenCourseRecordCommentRequest.Response,OpenCourseService> {

    private String lessonId;

    public OpenCourseRecordCommentRequest(String lessonId) {
        super(Response.class, OpenCourseService.class);
        this.lessonId = lessonId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().recordComment(lessonId);
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }

    }

    public static class Data {

        /**
         * Not initialized, so getComments may return null.
         */
        private ArrayList<Comment> comments;

        public ArrayList<Comment> getComments() {
            return comments;
        }
    }

    /**
     * A separate type from OpenCourseInfoRequest.Comment; this one is static and holds only face
     * and comment.
     */
    public static class Comment {
        private String face;
        private String comment;

        public String getFace() {
            return face;
        }

        public String getComment() {
            return comment;
        }
    }
}
