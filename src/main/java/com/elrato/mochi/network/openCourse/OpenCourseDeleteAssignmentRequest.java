/*
 * Deletes one assignment by id. The constructor stores the id, and loadDataFromNetwork passes it
 * to deleteAssignment, returning a plain BaseResponse with no data payload.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenCourseDeleteAssignmentRequest extends BaseRequest<BaseResponse, OpenCourseService> {

    private String assignmentId;
    private OpenCourseAssignmentInfo assignment;

    public OpenCourseDeleteAssignmentRequest(String assignmentId) {
        super(BaseResponse.class, OpenCourseService.class);
        this.assignmentId = assignmentId;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().deleteAssignment(assignmentId);
    }
}
