/*
 * Loads the deposit page through OpenCourseService.deposit, which takes no arguments. The reply's
 * Data holds the list of OpenCourseDepositInfo options, a Banner, description and attention text,
 * and a gold count. Banner in turn holds an image, a url and a SystemNote jump.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.model.openCourse.OpenCourseDepositInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class OpenCourseDepositRequest extends BaseRequest<OpenCourseDepositRequest.Response, OpenCourseService> {

    public OpenCourseDepositRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().deposit();
    }

    public static class Data {

        /**
         * Getter names such as getDeposits and getMyGoldNumber differ from the field names like
         * deposit and my_gold_number, and the field names are the ones matched against the reply.
         */
        private List<OpenCourseDepositInfo> deposit;

        private Banner banner;

        private String description;

        /**
         * An int, so it reads 0 when nothing assigns it.
         */
        private int my_gold_number;

        private String attention;

        public List<OpenCourseDepositInfo> getDeposits() {
            return deposit;
        }

        public Banner getBanner() {
            return banner;
        }

        public String getAttention() {
            return attention;
        }

        public int getMyGoldNumber() {
            return my_gold_number;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class Banner {

        private String image;

        private String url;

        private SystemNote jump;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public SystemNote getJump() {
            return jump;
        }

    }


    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }
}
