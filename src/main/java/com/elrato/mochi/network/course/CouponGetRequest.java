/*
 * Claims one coupon by posting a map holding only its id to /college-app/get-coupon.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;

public class CouponGetRequest extends BaseRequest<BaseResponse, CourseService> {

    private int id;

    public CouponGetRequest() {
        super(BaseResponse.class, CourseService.class);
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        // A new map is built on each run, so the id sent is whatever setId last stored, or 0 by
        // default.
        HashMap<String, Integer> map =  new HashMap<>();
        map.put("id", id);
        return getService().couponGet(map);
    }

    public void setId(int id) {
        this.id = id;
    }
}
