/*
 * Requests a page of certificates for a type code through CourseService.myCertificate and returns
 * them inside Response.Data. Page and type both default to 0. Set the type and reset the page
 * before a fresh load, then call nextPage before each further load.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.Certificate;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class MyCertificateRequest extends BaseRequest<MyCertificateRequest.Response, CourseService> {
    private int page;
    /**
     * Passed through unchanged. Changing it does not reset page, so also call resetPage when
     * switching types, or the first load starts mid-list.
     */
    private int type;

    public MyCertificateRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().myCertificate(type, page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class Data {
        private List<Certificate> certificates;

        public List<Certificate> getCertificates() {
            return certificates;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }
}
