/*
 * Builds the paged query for a camp lesson's assignments and describes its reply. Callers set the
 * public fields, loadDataFromNetwork passes them to CampService.campAssignmentList, and the
 * returned Response wraps one Data holding a requirements text, a lesson and two assignment lists.
 */
package com.elrato.mochi.network.camp;

import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.model.LessonInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CampAssignmentListRequest extends BaseRequest<CampAssignmentListRequest.Response,CampService> {

    public int id;
    public int type;

    public int page;
    public int class_id;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The id field is sent as the lesson_id query parameter; the argument order here follows
        // the service method's parameters, not the field order.
        return getService().campAssignmentList(id,type,page,class_id);
    }

    public CampAssignmentListRequest() {
        super(CampAssignmentListRequest.Response.class, CampService.class);
    }

    public void resetPage() {
        this.page = 0;
    }

    public void nextPage() {
        this.page++;
    }

    public static class Data {
        private String assignment_requirements;
        private LessonInfo lesson;
        /**
         * Initialised empty, unlike my_assignment, which stays null until filled.
         */
        private List<AssignmentInfo> assignments = new ArrayList<>();
        private List<AssignmentInfo> my_assignment;

        public String getAssignmentRequirements() {
            return assignment_requirements;
        }

        public LessonInfo getLesson() {
            return lesson;
        }

        public List<AssignmentInfo> getAssignments() {
            return assignments;
        }

        public List<AssignmentInfo> getMy_assignment() {
            return my_assignment;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public  Data getData() {
            return data;
        }
    }
}
