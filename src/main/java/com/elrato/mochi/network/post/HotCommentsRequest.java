/*
 * Loads one page of hot comments from PostService.hotComment without any post id. page starts at
 * 0, and setPage changes which page the next load fetches.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Comment;
import com.elrato.mochi.network.BaseRequest;

public class HotCommentsRequest extends BaseRequest<Comment.Array, PostService> {

    protected int page = 0;

    public HotCommentsRequest() {
        super(Comment.Array.class, PostService.class);
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public Comment.Array loadDataFromNetwork() throws Exception {
        return getService().hotComment(page);
    }
}
