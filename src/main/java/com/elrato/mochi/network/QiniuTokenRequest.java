package com.elrato.mochi.network;

import android.text.TextUtils;

public class QiniuTokenRequest extends BaseRequest<QiniuTokenRequest.Response, ConfigService> {

    /**
     * Static, so the first non-empty token is reused by every instance; expire is never consulted.
     */
    private static Response cached;

    private String bucket;

    public QiniuTokenRequest() {
        super(QiniuTokenRequest.Response.class, ConfigService.class);
        // 不自动重试
        setRetryPolicy(null);
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Fetched again only when nothing is cached or the cached token is empty.
        if (cached == null || TextUtils.isEmpty(cached.token)) {
            cached = getService().getToken(bucket);
        }
        return cached;
    }

    public static class Response {
        public String token;
        public int expire;
    }
}
