package com.elrato.mochi.network;

import android.text.TextUtils;

public class QiniuTokenRequest extends BaseRequest<QiniuTokenRequest.Response, ConfigService> {

    /**
     * Static, so a non-empty token is reused by every instance until its expire time has passed.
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
        // Fetched again when nothing is cached, the cached token is empty or it has expired.
        if (cached == null || TextUtils.isEmpty(cached.token)
                || cached.expire <= System.currentTimeMillis() / 1000) {
            cached = getService().getToken(bucket);
        }
        return cached;
    }

    public static class Response {
        public String token;
        public int expire;
    }
}
