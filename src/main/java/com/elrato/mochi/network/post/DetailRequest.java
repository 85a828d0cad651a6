/*
 * Loads a single Post by numeric id from PostService.getDetail. The constructor always sets id, so
 * the 0 initializer is never what gets sent.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;

public class DetailRequest extends BaseRequest<Post, PostService> {
    private int id = 0;

    public DetailRequest(int id) {
        super(Post.class, PostService.class);
        this.id = id;
    }

    @Override
    public Post loadDataFromNetwork() throws Exception {
        return getService().getDetail(id);
    }
}
