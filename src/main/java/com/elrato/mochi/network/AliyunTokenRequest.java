package com.elrato.mochi.network;

import android.text.TextUtils;

public class AliyunTokenRequest extends BaseRequest<AliyunTokenRequest.Response, ConfigService> {

    /**
     * Static, so every instance shares one fetched token until its securityToken comes back empty.
     */
    private static Response cached;

    private String bucket;

    public AliyunTokenRequest() {
        super(AliyunTokenRequest.Response.class, ConfigService.class);
        // 不自动重试
        setRetryPolicy(null);
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Fetches only when nothing is cached or the token is empty; the expiration field plays no
        // part here.
        if (cached == null || TextUtils.isEmpty(cached.securityToken)) {
            cached = getService().getAliyunToken(bucket);
        }
        return cached;
    }

    public static class Response {

        public String region;
        public String bucket;
        public String expiration;
        public String securityToken;
        public String accessKeyId;
        public String accessKeySecret;
        public String endpoint;

    }
}
