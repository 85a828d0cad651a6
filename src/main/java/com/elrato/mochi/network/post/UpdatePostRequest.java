/*
 * Sends an edit of an existing post, building the body from the Post when the request runs rather
 * than at construction.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class UpdatePostRequest extends BaseRequest<BaseResponse, PostService> {

    private Post post;

    public UpdatePostRequest(Post post) {
        super(BaseResponse.class, PostService.class);
        this.post = post;
        setRetryPolicy(null);
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        // Only id, content and atUsers are filled, so image stays null in the sent body; atUsers
        // is also null when the post has none.
        Params params = new Params();
        params.id = post.getId();
        params.content = post.getContent();
        if (post.getAtUsers() != null) {
            params.atUsers = post.getAtUsers();
        }
        return getService().update(params);
    }


    public static class Response {
    }

    public static class Params {
        public String id;
        public String content;
        public String image;
        public List<User> atUsers;
    }
}
