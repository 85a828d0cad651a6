/*
 * Loads the review thread of one assignment, one page at a time. The assignment id is fixed at
 * construction, and page is a counter the caller advances with nextPage and clears with resetPage
 * before a fresh load. Each loadDataFromNetwork sends the current id and page to assignmentReview.
 * The Data reply holds the lesson, the assignment, that page of review messages and the
 * is_end_review flag.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class OpenCourseAssignmentReviewRequest extends BaseRequest<OpenCourseAssignmentReviewRequest.Response, OpenCourseService> {
    private String assignmentId;
    /**
     * Starts at 0; calling nextPage once before the second load makes it ask for page 1, and
     * resetPage goes back to page 0.
     */
    private int page;

    public OpenCourseAssignmentReviewRequest(String assignmentId) {
        super(Response.class, OpenCourseService.class);
        this.assignmentId = assignmentId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().assignmentReview(assignmentId, page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        ++page;
    }

    public static class Data {
        private OpenCourseLessonInfo lesson;
        private OpenCourseAssignmentInfo assignment;
        private List<OpenCourseMessage> review;
        private boolean is_end_review;

        public OpenCourseLessonInfo getLesson() {
            return lesson;
        }

        public OpenCourseAssignmentInfo getAssignment() {
            return assignment;
        }

        public List<OpenCourseMessage> getReview() {
            return review;
        }

        public boolean isEndReview() {
            return is_end_review;
        }

        /**
         * The only setter in Data, letting a caller change the ended flag on an already loaded
         * reply without another request.
         */
        public void setIsEndReview(boolean isEndReview) {
            is_end_review = isEndReview;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }
}
