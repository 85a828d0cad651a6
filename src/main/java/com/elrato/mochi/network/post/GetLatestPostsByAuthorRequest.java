/*
 * Loads posts by one author from PostService.listByAuthor. Paging is driven by a last id string
 * rather than a page number, and a flag is passed through for base info only.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;

public class GetLatestPostsByAuthorRequest extends BaseRequest<Post.Array, PostService> {
    private int author_id;
    /**
     * Sent as "0" until setLastId replaces it. The value is read on each load.
     */
    private String lastid = "0";
    private boolean getBaseInfoOnly = false;

    public GetLatestPostsByAuthorRequest(int author_id) {
        super(Post.Array.class, PostService.class);
        this.author_id = author_id;
        this.getBaseInfoOnly = false;
    }

    /**
     * getBaseInfoOnly goes straight to the service. The one-argument constructor behaves the same
     * as passing false here.
     */
    public GetLatestPostsByAuthorRequest(int author_id, boolean getBaseInfoOnly) {
        super(Post.Array.class, PostService.class);
        this.author_id = author_id;
        this.getBaseInfoOnly = getBaseInfoOnly;
    }

    public void setLastId(String lastId) {
        this.lastid = lastId;
    }

    @Override
    public Post.Array loadDataFromNetwork() throws Exception {
        return getService().listByAuthor(author_id, lastid, getBaseInfoOnly);
    }
}
