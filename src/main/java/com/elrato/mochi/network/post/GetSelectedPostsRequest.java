/*
 * Loads one page of selected posts from PostService.getSelected. page starts at 0 and is read on
 * each load, so set it with setPage before rerunning.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;

public class GetSelectedPostsRequest extends BaseRequest<Post.Array, PostService> {

    protected int page = 0;

    public GetSelectedPostsRequest() {
        super(Post.Array.class, PostService.class);
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public Post.Array loadDataFromNetwork() throws Exception {
        return getService().getSelected(page);
    }
}
