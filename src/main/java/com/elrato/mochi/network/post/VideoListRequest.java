/*
 * Pages through the video post list, with page and lastid as the cursor state kept on one reused
 * request. nextPage advances the counter, setLastid stores the id sent with the next call, and
 * resetPage returns to the first page with an empty id.
 */
package com.elrato.mochi.network.post;

import android.text.TextUtils;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class VideoListRequest extends BaseRequest<VideoListRequest.Response, PostService> {

    private int page;

    private String lastid = "";

    public VideoListRequest() {
        super(Response.class, PostService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getVideoList(lastid, page);
    }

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

    /**
     * A null lastid, possible after setLastid(null), reads as an empty string.
     */
    public String getLastid() {
        return TextUtils.isEmpty(this.lastid) ? "" : this.lastid;
    }

    /**
     * The posts sit one level down, under data.
     */
    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private List<Post> posts;

        public List<Post> getPosts() {
            return posts;
        }
    }
}
