/*
 * Reuses GetPostsRequest's page field but loads from PostService.getFavouritePost, sending only
 * the page number.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;

public class GetFavoritedPostsRequest extends GetPostsRequest {

    @Override
    public Post.Array loadDataFromNetwork() throws Exception {
        return getService().getFavouritePost(page);
    }
}
