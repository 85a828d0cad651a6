/*
 * Requests the payment configuration for a single video. On each load, the stored video id is
 * wrapped in a new Params and posted to videoPay. The reply's data is an OpenCoursePay.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCoursePay;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenCourseVideoPayRequest extends BaseRequest<OpenCourseVideoPayRequest.Response, OpenCourseService> {

    private String videoId;

    public OpenCourseVideoPayRequest(String id) {
        super(Response.class, OpenCourseService.class);
        // setVideoId can replace this later, and whatever value is current at load time is the one
        // sent.
        videoId = id;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        Params params = new Params();
        params.setId(videoId);
        return getService().videoPay(params);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public static class Response extends BaseResponse {

        private OpenCoursePay data;

        public OpenCoursePay getData() {
            return data;
        }
    }

    /**
     * Serialized as the POST body with a single id field.
     */
    public static class Params {
        private String id;

        public void setId(String id) {
            this.id = id;
        }
    }
}
