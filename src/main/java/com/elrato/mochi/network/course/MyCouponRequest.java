/*
 * Requests a page of coupons for a type code through CourseService.myCoupon and returns them
 * inside Response.Data. Page and type both default to 0. Set the type and reset the page for a
 * fresh load, then call nextPage before each further load.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class MyCouponRequest extends BaseRequest<MyCouponRequest.Response, CourseService> {
    private int page;
    /**
     * Passed through unchanged. Setting it leaves page where it was, so call resetPage as well
     * when switching types.
     */
    private int type;

    public MyCouponRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().myCoupon(type, page);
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
        private List<Coupon> coupons;

        public List<Coupon> getCoupons() {
            return coupons;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

}
