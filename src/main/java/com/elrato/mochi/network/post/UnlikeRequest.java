/*
 * Reuses LikeRequest's constructor and postid field and only swaps the endpoint to unlikePost.
 */
package com.elrato.mochi.network.post;

public class UnlikeRequest extends LikeRequest {

    public UnlikeRequest(String postid) {
        super(postid);
    }

    @Override
    public LikeRequest.Response loadDataFromNetwork() throws Exception {
        return getService().unlikePost(postid);
    }
}
