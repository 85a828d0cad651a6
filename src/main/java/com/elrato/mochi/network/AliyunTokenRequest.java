package com.elrato.mochi.network;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AliyunTokenRequest extends BaseRequest<AliyunTokenRequest.Response, ConfigService> {

    /**
     * Static, so every instance shares one fetched token while it is for the same bucket, not expired
     * and its securityToken is not empty.
     */
    private static Response cached;

    private static String cachedBucket;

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
        // Fetches when nothing is cached, the token is empty, the bucket differs or the token has
        // expired.
        if (cached == null || TextUtils.isEmpty(cached.securityToken)
                || !TextUtils.equals(cachedBucket, bucket) || isExpired(cached)) {
            cached = getService().getAliyunToken(bucket);
            cachedBucket = bucket;
        }
        return cached;
    }

    private static boolean isExpired(Response response) {
        if (TextUtils.isEmpty(response.expiration)) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date expiration = format.parse(response.expiration);
            return expiration == null || expiration.getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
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
