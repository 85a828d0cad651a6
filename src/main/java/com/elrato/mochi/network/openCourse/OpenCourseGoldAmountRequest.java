/*
 * Fetches a gold count: goldAmount takes no arguments, and the reply's data holds the single int
 * gold_number.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenCourseGoldAmountRequest extends BaseRequest<OpenCourseGoldAmountRequest.Response, OpenCourseService> {

    public OpenCourseGoldAmountRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().goldAmount();
    }

    public static class Data {
        /**
         * An int, so it reads 0 when the reply mapping does not assign it.
         */
        private int gold_number;

        public int getGold_number() {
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
