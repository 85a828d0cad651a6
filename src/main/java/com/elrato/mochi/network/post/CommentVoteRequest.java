/*
 * Sends a comment id and a score to PostService.vote and returns a plain BaseResponse.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class CommentVoteRequest extends BaseRequest<BaseResponse, PostService> {
    protected int comment_id;
    private int score;

    public CommentVoteRequest(int comment_id) {
        super(BaseResponse.class, PostService.class);
        this.comment_id = comment_id;
    }

    /**
     * score is 0 until this is called and is read at load time, so set it before the request runs.
     */
    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().vote(comment_id, score);
    }
}
