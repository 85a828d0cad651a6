/*
 * Sends one assignment for a lesson and class to the server. The constructor fixes all three
 * values, and loadDataFromNetwork posts them through CampService.submitAssignment, with the ids as
 * query parameters and the assignment as the request body, returning a CommonResponse.
 */
package com.elrato.mochi.network.camp;

import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.CommonResponse;

public class CampAssignmentSubmitRequest extends BaseRequest<CommonResponse,CampService> {

    private int lessonId;
    private int classId;
    private OpenCourseAssignmentInfo assignment;
    public CampAssignmentSubmitRequest(int lessonId, int classId, OpenCourseAssignmentInfo assignment) {
        super(CommonResponse.class,CampService.class);
        this.assignment = assignment;
        this.lessonId = lessonId;
        this.classId = classId;
    }

    @Override
    public CommonResponse  loadDataFromNetwork() throws Exception {
        return getService().submitAssignment(lessonId,classId,assignment);
    }
}
