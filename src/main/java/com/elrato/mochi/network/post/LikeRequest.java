/*
 * Sends a post's string id to PostService.likePost. The reply extends BaseResponse with a nested
 * data object.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class LikeRequest extends BaseRequest<LikeRequest.Response, PostService> {

    protected String postid;

    public LikeRequest(String postid) {
        super(LikeRequest.Response.class, PostService.class);
        this.postid = postid;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().likePost(postid);
    }

    public static class Response  extends BaseResponse {

        /**
         * data and its result are public fields with no getters. result is false unless the reply
         * sets it.
         */
        public Data data;

        public static class Data {
            public boolean result;
        }

    }
}
