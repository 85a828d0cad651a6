/*
 * Passes a post's string id to PostService.addFavourite. Its Response subclass adds no fields
 * beyond BaseResponse, and the id is fixed at construction.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class AddFavouriteRequest extends BaseRequest<AddFavouriteRequest.Response, PostService> {

    protected String postid;

    public AddFavouriteRequest(String postid) {
        super(Response.class, PostService.class);
        this.postid = postid;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().addFavourite(postid);
    }

    public static class Response  extends BaseResponse {

    }
}
