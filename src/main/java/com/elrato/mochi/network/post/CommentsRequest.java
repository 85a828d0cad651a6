/*
 * Loads one page of comments for a post from PostService.listComment, parsed as Comment.Array.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Comment;
import com.elrato.mochi.network.BaseRequest;

public class CommentsRequest extends BaseRequest<Comment.Array, PostService> {
    protected int postid;
    protected int page = 0;

    public CommentsRequest(int postid) {
        super(Comment.Array.class, PostService.class);
        this.postid = postid;
    }

    @Override
    public Comment.Array loadDataFromNetwork() throws Exception {
        return getService().listComment(postid, page);
    }

    /**
     * page starts at 0 and is read on each load, so a caller pages by setting it and then
     * rerunning the request.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
