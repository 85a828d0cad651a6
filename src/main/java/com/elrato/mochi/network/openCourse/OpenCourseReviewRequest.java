/*
 * Submits a review for an assignment. The constructor stores assignmentId, setMessage stores the
 * message, and loadDataFromNetwork sends both to submitReview and expects a CommonResponse.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.CommonResponse;

/**
 提交作业点评
 **/
public class OpenCourseReviewRequest extends BaseRequest<CommonResponse,OpenCourseService> {
    private String assignmentId;

    public OpenCourseReviewRequest(String assignmentId) {
        super(CommonResponse.class, OpenCourseService.class);
        this.assignmentId = assignmentId;
    }

    @Override
    public CommonResponse loadDataFromNetwork() throws Exception {
        return getService().submitReview(assignmentId,msg);
    }

    /**
     * Stays null until setMessage runs, and the load passes it on as it is, so setMessage should
     * come before loading.
     */
    private OpenCourseMessage msg;

    public void setMessage(OpenCourseMessage msg) {
        this.msg = msg;
    }
}
