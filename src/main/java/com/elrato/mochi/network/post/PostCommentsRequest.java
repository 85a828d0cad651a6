/*
 * Loads one page of comments for a post from PostService.postComments, a different service call
 * from the listComment used by CommentsRequest.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Comment;
import com.elrato.mochi.network.BaseRequest;

public class PostCommentsRequest extends BaseRequest<Comment.Array, PostService> {
    protected int postid;
    protected int page = 0;

    public PostCommentsRequest(int postid) {
        super(Comment.Array.class, PostService.class);
        this.postid = postid;
    }

    @Override
    public Comment.Array loadDataFromNetwork() throws Exception {
        return getService().postComments(postid, page);
    }

    /**
     * page starts at 0 and is read at load time, so set it before rerunning the request.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
