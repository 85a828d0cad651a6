/*
 * Loads one page of posts from PostService.getHotposts, sending a page and a type. HOTEST_ONE_DAY
 * (1) and HOTEST_SEVEN_DAY (2) are the named values for type.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;

public class GetHotestPostsRequest extends BaseRequest<Post.Array, PostService> {

    public static final int HOTEST_ONE_DAY = 1;
    public static final int HOTEST_SEVEN_DAY = 2;
    protected int page = 0;
    private int type;

    public GetHotestPostsRequest() {
        super(Post.Array.class, PostService.class);
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * type is 0 until set, which matches neither constant, and it is read on each load, so set it
     * before the request runs.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Post.Array loadDataFromNetwork() throws Exception {
        return getService().getHotposts(page, type);
    }
}
