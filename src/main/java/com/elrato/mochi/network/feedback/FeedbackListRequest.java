/*
 * Loads a page of feedback entries via FeedbackService.list, a GET to /feedback/list with the page
 * as a query parameter. Besides the entries, Data carries a desc text, a qrcode string and a
 * WeixinContact. The page counter starts at 0; resetPage returns it there and nextPage advances
 * it, and each load sends the current value.
 */
package com.elrato.mochi.network.feedback;

import com.elrato.mochi.model.Feedback;
import com.elrato.mochi.model.WeixinContact;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class FeedbackListRequest extends BaseRequest<FeedbackListRequest.Response, FeedbackService> {
    private int page;

    public FeedbackListRequest() {
        super(Response.class, FeedbackService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().list(page);
    }

    public void resetPage() {
        page = 0;
    }

    /**
     * Triggers no load; run the request again after calling this to fetch the following page.
     */
    public void nextPage() {
        page++;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    /**
     * Fields absent from the response stay null, since nothing else sets them.
     */
    public static class Data {
        private List<Feedback> feedbacks;
        private String desc;
        private String qrcode;
        private WeixinContact weixin_contact;

        public List<Feedback> getFeedbacks() {
            return feedbacks;
        }

        public String getDesc() {
            return desc;
        }

        public String getQrcode() {
            return qrcode;
        }

        public WeixinContact getWeixinContact() {
            return weixin_contact;
        }
    }
}
