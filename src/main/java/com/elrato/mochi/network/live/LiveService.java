package com.elrato.mochi.network.live;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit interface for the live endpoints: liveList sends the page as a query parameter, and
 * subscribeLive posts a Param object as the request body.
 */
public interface LiveService {

    @GET("/college-app/live-list")
    LiveListRequest.Response liveList(@Query("page") int page);

    @POST("/college-app/subscribe-live")
    SubscribeLiveRequest.Response subscribeLive(@Body SubscribeLiveRequest.Param param);
}
