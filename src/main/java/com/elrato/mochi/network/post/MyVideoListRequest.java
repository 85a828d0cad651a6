/*
 * Loads video-list posts from PostService.getMyVideoList, sending both a last id and a page
 * number. The posts sit in Response.data.posts.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class MyVideoListRequest extends BaseRequest<MyVideoListRequest.Response, PostService> {

    /**
     * lastid is null until setLastid or resetPage sets it, and it is sent to the service as it
     * stands.
     */
    private String lastid;
    private int page;

    public MyVideoListRequest() {
        super(Response.class, PostService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getMyVideoList(lastid, page);
    }


    /**
     * Restarts paging by putting page back to 0 and lastid to an empty string, so both cursors
     * start over together.
     */
    public void resetPage() {
        page = 0;
        lastid = "";
    }

    public void nextPage() {
        page++;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public static class Data {

        private List<Post> posts;

        public List<Post> getPosts() {
            return posts;
        }
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }
}
