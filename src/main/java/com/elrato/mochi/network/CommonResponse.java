package com.elrato.mochi.network;

/**
 * Reply of the submit calls (assignments, reviews): the common status fields plus the id and
 * ctime the server gave the new item.
 */
public class CommonResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;
        private int ctime;

        public String getId() {
            return id;
        }

        public int getCtime() {
            return ctime;
        }
    }
}
