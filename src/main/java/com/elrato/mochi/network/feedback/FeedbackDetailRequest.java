/*
 * Fetches one feedback entry by id through FeedbackService.detail, a GET to /feedback/detail with
 * the id as a query parameter. Data returns the entry and its reply as two Feedback objects.
 */
package com.elrato.mochi.network.feedback;

import com.elrato.mochi.model.Feedback;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class FeedbackDetailRequest extends BaseRequest<FeedbackDetailRequest.Response, FeedbackService> {
    /**
     * Stays 0 until setId is called. It is read only when the load runs, so setting it any time
     * before execution is enough.
     */
    private int id;

    public FeedbackDetailRequest() {
        super(Response.class, FeedbackService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().detail(id);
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
        private Feedback feedback;
        private Feedback reply;

        public Feedback getFeedback() {
            return feedback;
        }

        public Feedback getReply() {
            return reply;
        }
    }
}
