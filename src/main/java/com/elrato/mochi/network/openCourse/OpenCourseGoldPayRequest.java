/*
 * Creates a gold recharge payment. The constructor and setters fill money, recharge type and sku
 * id, and loadDataFromNetwork turns all three into strings in a map passed to goldPay. The reply
 * carries an OpenCoursePay in data and a separate pay_id.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCoursePay;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;

public class OpenCourseGoldPayRequest extends BaseRequest<OpenCourseGoldPayRequest.Response, OpenCourseService> {

    /**
     * Set by the constructor and replaceable with setMoney before the request runs.
     */
    private float money;
    private int recharge_type;
    private String sku_id;

    public OpenCourseGoldPayRequest(float money) {
        super(Response.class, OpenCourseService.class);
        this.money = money;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // Each value goes through String.valueOf; for example money 6.0f becomes "6.0", and a
        // recharge_type never set becomes "0".
        map.put("money", String.valueOf(money));
        map.put("recharge_type", String.valueOf(recharge_type));
        map.put("sku_id", String.valueOf(sku_id));
        return getService().goldPay(map);

    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setRechargeType(int rechargeType) {
        this.recharge_type = rechargeType;
    }

    public void setSkuId(String skuId) {
        this.sku_id = skuId;
    }

    public static class Response extends BaseResponse {
        private OpenCoursePay data;
        /**
         * Sits beside data on the response itself, so it is read from Response rather than from
         * the OpenCoursePay.
         */
        private String pay_id;

        public OpenCoursePay getData() {
            return data;
        }

        public String getPayId() {
            return pay_id;
        }
    }
}
