/*
 * Base request for post lists. It loads through PostService.getPost with an order string and an
 * offset worked out from page and limit. Its subclasses reuse the page and limit fields with other
 * service calls.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;

public class GetPostsRequest extends BaseRequest<Post.Array, PostService> {
    protected int offset = 0;
    protected int limit = 10;
    protected String orderBy = "";
    protected int page;

    public GetPostsRequest() {
        super(Post.Array.class, PostService.class);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setOrderByMostLiked() {
        orderBy = "like desc";
    }

    public void setOrderByTime() {
        orderBy = "ctime desc";
    }

    @Override
    public Post.Array loadDataFromNetwork() throws Exception {
        // The offset is limit times page, so with limit 10, page 0 starts at 0 and page 2 starts
        // at 20.
        return getService().getPost(orderBy, limit * page, limit);
    }
}
