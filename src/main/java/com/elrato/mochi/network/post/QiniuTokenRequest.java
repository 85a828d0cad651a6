package com.elrato.mochi.network.post;

import android.text.TextUtils;

import com.elrato.mochi.network.BaseRequest;

public class QiniuTokenRequest extends BaseRequest<QiniuTokenRequest.Response, PostService> {

    /**
     * Static, so one cached token serves every instance. A new token is fetched while none is
     * cached, its token is empty, it was fetched for another bucket, or its expire time has passed.
     */
    private static Response cached;

    private static String cachedBucket;

    private String bucket;

    public QiniuTokenRequest() {
        super(Response.class, PostService.class);
        // With no retry policy, a failed request is not retried.
        setRetryPolicy(null);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        if (cached == null || TextUtils.isEmpty(cached.token) || !TextUtils.equals(cachedBucket, bucket)
                || System.currentTimeMillis() / 1000 >= cached.expire) {
            cached = getService().getToken(bucket);
            cachedBucket = bucket;
        }
        return cached;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public static class Response {
        public String token;
        public int expire;
    }
}
