/*
 * Retrofit interface for the user endpoints. Each method blocks and returns the Response type of
 * the request class that calls it, or BaseResponse when no payload is read. @Body maps are sent as
 * the request body, @Query values go in the URL, and @Path fills the user id into the path.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.SendPhoneVerifyNumberRequest;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UserService {
    @POST("/user/l")
    LoginRequest.Response login(@Body Map<String, String> params);

    @POST("/user/unfollow/")
    BaseResponse unfollow(@Query("userid") int userId);

    @POST("/user/follow/")
    BaseResponse follow(@Query("userid") int userId);

    @POST("/user/logout")
    BaseResponse logout();

    /**
     * Unlike the others, the user id here is part of the path; for example, id 42 requests
     * /user/42.
     */
    @GET("/user/{userid}")
    UserInfoRequest.Response getInfo(@Path("userid") int userId,@Query("posts") boolean posts);

    @POST("/user/update")
    UpdateUserInfoRequest.Response updateUserInfo(@Body Map<String, String> params);

    @POST("/user/register")
    RegisterRequest.Response register(@Body Map<String, String> options);

    @POST("/user/createVerificationCode/")
    SendPhoneVerifyNumberRequest.Response verifyPhone(@Body Map<String, String> options);

    @POST("/user/bindPhone")
    BindPhoneRequest.Response bindPhone(@Body Map<String, String> options);

    @POST("/user/bind/")
    BindAccountRequest.Response bind(@Body Map<String, String> options);

    @GET("/user/getBindedPlatform/")
    GetBindedPlatfromRequest.Response getBindedPlatform();

    /**
     * The platform name goes in the URL as a query parameter, even though this is a POST.
     */
    @POST("/user/unbind/")
    UnbindAccountRequest.Response unbind(@Query("platform") String platform);

    @GET("/user/baseinfo/")
    UserBasicInfoRequest.Response requestBasicInfo(@Query("id") int id);

    /**
     * This path sits under college-app, not /user, though it is declared in this interface.
     */
    @GET("/college-app/tutor-home")
    TutorHomeRequest.Response tutorHome(@Query("id") int id,@Query("page") int page);

    @POST("/user/changeBindPhone")
    BaseResponse changeBindPhone(@Body Map<String, String> options);

    @POST("/user/changeLoginPhone")
    LoginRequest.Response changeLoginPhone(@Body Map<String, String> params);
}
