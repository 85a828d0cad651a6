/*
 * Checks for a community update. The caller stores its current version with setVersion,
 * loadDataFromNetwork sends it as wgt_version, and the reply's Data carries a version number and a
 * URL. It extends the paging base class but never sends a page number.
 */
package com.elrato.mochi.network.uni;

import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.PaginationRequest;

public class CommunityUpdateRequest extends PaginationRequest<CommunityUpdateRequest.Response, UniService> {

    /**
     * Defaults to 0 when setVersion is never called, so the request then reports version 0.
     */
    private int wgt_version;

    public CommunityUpdateRequest() {
        super(Response.class, UniService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().update(wgt_version);
    }

    public void setVersion(int version) {
        this.wgt_version = version;
    }

    public int getWgt_version() {
        return wgt_version;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private int wgt_version;
        private String wgt_url;

        public String getWgt_url() {
            return wgt_url;
        }

        public int getVersion() {
            return wgt_version;
        }
    }
}
