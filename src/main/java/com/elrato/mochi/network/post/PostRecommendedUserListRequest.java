/*
 * Loads one page of users for a post from PostService.getRecommendedUser as User.Array. nextPage
 * and reset only move page, which the next load reads, and there is no upper bound.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;

public class PostRecommendedUserListRequest extends BaseRequest<User.Array, PostService> {
    private int postid;
    private int page = 0;

    public PostRecommendedUserListRequest(int postid) {
        super(User.Array.class, PostService.class);
        this.postid = postid;
    }

    @Override
    public User.Array loadDataFromNetwork() throws Exception {
        return getService().getRecommendedUser(postid, page);
    }

    public void nextPage() {
        page++;
    }

    public void reset() {
        page = 0;
    }
}
