/*
 * Deletes one post by id through PostService.delete. Its Response does not extend BaseResponse. It
 * carries only a success flag and a message, read through isSuccess and getMessage.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.network.BaseRequest;

public class DeleteRequest extends BaseRequest<DeleteRequest.Response, PostService> {
    private int post_id;

    public DeleteRequest(int post_id) {
        super(Response.class, PostService.class);
        this.post_id = post_id;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().delete(post_id);

    }

    public static class Response {
        String message;
        boolean success;

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
