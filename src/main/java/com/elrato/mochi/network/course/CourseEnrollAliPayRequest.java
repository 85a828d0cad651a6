/*
 * Requests an order string for paying an enrollment. It posts the same
 * CourseEnrollPayRequest.Params used by the other pay request to
 * /weixin-course/college-enroll-alipay-config, and the reply's data carries order_info.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

/****************
 * 报名订单支付
 */
public class CourseEnrollAliPayRequest extends BaseRequest<CourseEnrollAliPayRequest.Response, CourseService> {

    /**
     * Must be set before execution; if it is unset, null is passed to enrollAli.
     */
    private CourseEnrollPayRequest.Params params;

    public CourseEnrollAliPayRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public CourseEnrollAliPayRequest.Response loadDataFromNetwork() throws Exception {
        return getService().enrollAli(params);
    }

    public void setParams(CourseEnrollPayRequest.Params params) {
        this.params = params;
    }

    static public class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    static public class Data {
        private String order_info;

        public String getOrder_info() {
            return order_info;
        }
    }
}
