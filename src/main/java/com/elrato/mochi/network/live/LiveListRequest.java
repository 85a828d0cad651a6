/*
 * Fetches one page of the live list: loadDataFromNetwork passes the page number held by the
 * PaginationRequest base to LiveService.liveList. The reply is mapped into Response, whose data
 * wraps the list of LiveInfo items.
 */
package com.elrato.mochi.network.live;

import com.elrato.mochi.model.LiveInfo;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.PaginationRequest;

import java.util.List;

public class LiveListRequest extends PaginationRequest<LiveListRequest.Response, LiveService> {

    public LiveListRequest() {
        super(Response.class, LiveService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().liveList(getPage());
    }

    public static class Data {
        /**
         * No initializer here, so the list is whatever the reply mapping assigns, and null if it
         * assigns nothing.
         */
        private List<LiveInfo> list;

        public List<LiveInfo> getList() {
            return list;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }
}
