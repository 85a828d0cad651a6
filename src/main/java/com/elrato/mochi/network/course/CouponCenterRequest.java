/*
 * Pages through the coupon center. Each execution sends the current type and page to GET
 * /college-app/coupon-center, and the same instance is reused, with the page advanced between
 * calls.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class CouponCenterRequest  extends BaseRequest<CouponCenterRequest.Response, CourseService> {

    /**
     * Starts at 0. resetPage returns it to 0 and nextPage adds one, so after a reset and two
     * nextPage calls, page 2 is requested.
     */
    private int page;
    /**
     * Stays 0 until setType is called.
     */
    private int type;

    public CouponCenterRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().couponCenter(type, page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        ++page;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private List<Coupon> coupons;

        public List<Coupon> getCoupons() {
            return coupons;
        }
    }
}
