/*
 * Loads a page of courses from CourseService.newWelfare, together with a text field and an
 * end_time value carried alongside the list. The page counter begins at 0; resetPage returns it
 * there and nextPage advances it. Each load sends the counter's current value.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class NewWelfareRequest extends BaseRequest<NewWelfareRequest.Response, CourseService> {
    private int page;

    public NewWelfareRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().newWelfare(page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }

    }

    public static class Data {
        private List<CourseInfo> courses;
        private String slogin;
        /**
         * Exposed through getEndTime as the raw int from the response, with no conversion done
         * here.
         */
        private int end_time;

        public List<CourseInfo> getCourses() {
            return courses;
        }

        public String getSlogin() {
            return slogin;
        }

        public int getEndTime() {
            return end_time;
        }
    }
}
