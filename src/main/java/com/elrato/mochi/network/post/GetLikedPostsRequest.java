/*
 * Calls PostService.getLiked with offset limit*page, then limit and page. For example, page 3 with
 * limit 10 sends 30, 10, 3.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;

public class GetLikedPostsRequest extends GetPostsRequest {

    @Override
    public Post.Array loadDataFromNetwork() throws Exception {
        return getService().getLiked(limit * page, limit, page);
    }
}
