/*
 * Ends the review of one assignment. The id given at construction goes to
 * OpenCourseService.endReview, and a plain BaseResponse comes back with no data.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenCourseEndReviewRequest extends BaseRequest<BaseResponse, OpenCourseService> {

    private String assignmentId;

    public OpenCourseEndReviewRequest(String assignmentId) {
        super(BaseResponse.class, OpenCourseService.class);
        this.assignmentId = assignmentId;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().endReview(assignmentId);
    }
}
