/*
 * Fetches guide steps through CourseService.newbieGuide, a call that takes no arguments, with
 * Response.Data holding the list. Each StepInfo pairs a title with a list of NewbieTag groups. The
 * same NewbieTag type appears in NewbieGuideSubmitRequest, whose Params carries a list of these
 * tags back to the service.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.NewbieTag;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class NewbieGuideRequest extends BaseRequest<NewbieGuideRequest.Response, CourseService> {
    private int id;
    private int page;

    public NewbieGuideRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().newbieGuide();
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }

    }

    public static class Data {
        private List<StepInfo> guide;

        public List<StepInfo> getGuide() {
            return guide;
        }

    }

    /**
     * One entry of the guide list. Its title and groups both stay null when the response does not
     * include them.
     */
    public static class StepInfo {
        private String title;
        private List<NewbieTag> groups;

        public List<NewbieTag> getGroups() {
            return groups;
        }

        public String getTitle() {
            return title;
        }
    }

}
