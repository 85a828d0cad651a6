/*
 * Posts the pay id given to the constructor to the treasureBox endpoint and reads back a gold
 * count. Each load wraps the id in a new Param, and the reply's Data reports gold_number as an
 * int.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenCourseTreasureBoxRequest extends BaseRequest<OpenCourseTreasureBoxRequest.Response, OpenCourseService> {

    public OpenCourseTreasureBoxRequest(String payId) {
        super(Response.class, OpenCourseService.class);
        this.payId = payId;
    }

    private String payId;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // A fresh Param is built on every load, so a repeated load sends the same fixed pay id.
        return getService().treasureBox(new Param(payId));
    }

    public static class Param {
        private String pay_id;

        public Param(String payId) {
            pay_id = payId;
        }
    }

    public static class Data {

        /**
         * Keeps the int default 0 if it is never filled from the reply.
         */
        private int gold_number;

        public int getGoldNumber() {
            return gold_number;
        }
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }
}
