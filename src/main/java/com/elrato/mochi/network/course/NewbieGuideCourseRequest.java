/*
 * Fetches a single, unpaged list of courses from CourseService.newbieGuideCourse and exposes it
 * through Response.Data. The call takes no parameters and the request holds no state, so one
 * instance makes the same call every time it runs.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class NewbieGuideCourseRequest extends BaseRequest<NewbieGuideCourseRequest.Response, CourseService> {

    public NewbieGuideCourseRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().newbieGuideCourse();
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }

    }

    public static class Data {
        private List<CourseInfo> course;

        /**
         * Returns the field named course, which is null if the response carried no list.
         */
        public List<CourseInfo> getCourses() {
            return course;
        }
    }
}
