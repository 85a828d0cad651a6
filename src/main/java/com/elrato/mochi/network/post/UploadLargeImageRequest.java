/*
 * Attaches a large image URL and its small URL to a post by sending a string map as the body.
 */
package com.elrato.mochi.network.post;

import android.text.TextUtils;

import com.elrato.mochi.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class UploadLargeImageRequest extends BaseRequest<UploadLargeImageRequest.Response, PostService> {

    private int post_id;
    private String url;
    private String small_url;

    public UploadLargeImageRequest(int post_id, String url, String small_url) {
        super(Response.class, PostService.class);
        this.post_id = post_id;
        this.url = url;
        this.small_url = small_url;
        setRetryPolicy(null);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // With an empty or null url, no call is made and null is returned, so callers must handle
        // a null response. small_url is not checked and goes into the map as given.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = new HashMap<>();
            params.put("post_id", String.valueOf(post_id));
            params.put("url", url);
            params.put("small_url", small_url);
            return getService().setLargeImage(params);
        }
        return null;
    }

    public static class Response {
    }
}
