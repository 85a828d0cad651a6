/*
 * Deletes one review by the id given at construction. It calls OpenCourseService.deleteReview and
 * returns that call's plain BaseResponse.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenCourseDeleteReviewRequest extends BaseRequest<BaseResponse, OpenCourseService> {

    private String reviewId;

    public OpenCourseDeleteReviewRequest(String reviewId) {
        super(BaseResponse.class, OpenCourseService.class);
        this.reviewId = reviewId;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().deleteReview(reviewId);
    }
}
