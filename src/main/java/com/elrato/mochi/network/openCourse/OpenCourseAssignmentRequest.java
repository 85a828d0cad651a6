/*
 * Submits an assignment for a lesson: the constructor fixes the lesson id and the
 * OpenCourseAssignmentInfo. loadDataFromNetwork hands both unchanged to
 * OpenCourseService.submitAssignment and returns the reply as a CommonResponse.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.CommonResponse;

public class OpenCourseAssignmentRequest extends BaseRequest<CommonResponse, OpenCourseService> {

    /**
     * Both fields are set only in the constructor, so each submission needs its own instance.
     */
    private String lessonId;
    private OpenCourseAssignmentInfo assignment;

    public OpenCourseAssignmentRequest(String lessonId, OpenCourseAssignmentInfo assignment) {
        super(CommonResponse.class, OpenCourseService.class);
        this.assignment = assignment;
        this.lessonId = lessonId;
    }

    @Override
    public CommonResponse loadDataFromNetwork() throws Exception {
        return getService().submitAssignment(lessonId, assignment);
    }
}
