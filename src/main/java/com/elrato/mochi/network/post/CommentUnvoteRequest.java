/*
 * Sends a comment id to PostService.unvote and returns a plain BaseResponse. The id is fixed at
 * construction and is the only value sent.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class CommentUnvoteRequest extends BaseRequest<BaseResponse, PostService> {
    protected int comment_id;
    private int score;

    public CommentUnvoteRequest(int comment_id) {
        super(BaseResponse.class, PostService.class);
        this.comment_id = comment_id;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().unvote(comment_id);
    }
}
