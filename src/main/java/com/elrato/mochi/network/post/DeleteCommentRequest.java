/*
 * Deletes one comment by id through PostService.deleteComment. Its Response does not extend
 * BaseResponse. It carries only a success flag and a message, read through isSuccess and
 * getMessage.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.network.BaseRequest;

public class DeleteCommentRequest extends BaseRequest<DeleteCommentRequest.Response, PostService> {

    private int comment_id;

    public DeleteCommentRequest(int comment_id) {
        super(Response.class, PostService.class);
        this.comment_id = comment_id;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().deleteComment(comment_id);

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
