/*
 * Loads one page of users tied to a post from PostService.getPostLikedUser as User.Array. nextPage
 * and reset move page, which the next load reads, with no upper bound.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;

public class PostLikedUserListRequest extends BaseRequest<User.Array, PostService> {
    private int postid;
    private int page = 0;

    public PostLikedUserListRequest(int postid) {
        super(User.Array.class, PostService.class);
        this.postid = postid;
    }

    @Override
    public User.Array loadDataFromNetwork() throws Exception {
        return getService().getPostLikedUser(postid, page);
    }

    public void nextPage() {
        page++;
    }

    public void reset() {
        page = 0;
    }
}
