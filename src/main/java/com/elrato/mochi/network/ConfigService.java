/*
 * Retrofit interface for app-level endpoints; its methods return the parsed body synchronously, so
 * the token and update calls are made from RoboSpice requests' loadDataFromNetwork on worker
 * threads.
 */
package com.elrato.mochi.network;

import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ConfigService {

    @GET("/upload/token")
    public QiniuTokenRequest.Response getToken(@Query("bucket") String bucketName);

    @GET("/aliyun-upload/token")
    public AliyunTokenRequest.Response getAliyunToken(@Query("bucket") String bucketName);

    @GET("/college-app/update")
    public UpdateRequest.Response update();

    @POST("/stat/log")
    public BaseResponse log(@Query("level") String level, @Body HashMap<String, String> content);
}
