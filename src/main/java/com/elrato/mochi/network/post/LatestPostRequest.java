/*
 * Loads the latest posts from PostService.getLatest, paging by a last id with a batch size of 10.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;

public class LatestPostRequest extends BaseRequest<Post.Array, PostService> {

    protected int offset = 0;
    protected int limit = 10;
    protected String orderBy = "";
    protected int lastid = 0;

    public LatestPostRequest() {
        super(Post.Array.class, PostService.class);
    }

    public void setLastId(int lastid) {
        this.lastid = lastid;
    }

    @Override
    public Post.Array loadDataFromNetwork() throws Exception {
        // Only lastid and limit reach the service. lastid stays 0 until setLastId changes it.
        return getService().getLatest(lastid, limit);
    }
}
