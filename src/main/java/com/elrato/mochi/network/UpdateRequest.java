/*
 * Fetches update details through ConfigService; the data holds title, download URL, text and
 * whether the update is forced.
 */
package com.elrato.mochi.network;

public class UpdateRequest extends BaseRequest<UpdateRequest.Response, ConfigService> {

    public static class Response extends BaseResponse {

        /**
         * Null when the reply has no data object, so check it before reading fields.
         */
        private Data data;

        public Data getData() {
            return data;
        }

    }

    public UpdateRequest() {
        super(UpdateRequest.Response.class, ConfigService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().update();
    }

    public static class Data {

        private String title;
        private String url;
        private String content;
        private boolean isForce;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public boolean isForce() {
            return isForce;
        }
    }
}
