/*
 * Declares the Retrofit endpoints for feedback. list and detail are GETs with page or id as a
 * query parameter. submit POSTs a FeedbackSubmitRequest.Request as the body.
 */
package com.elrato.mochi.network.feedback;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface FeedbackService {
    @GET("/feedback/list")
    FeedbackListRequest.Response list(@Query("page") int page);

    @GET("/feedback/detail")
    FeedbackDetailRequest.Response detail(@Query("id") int id);

    @POST("/feedback/addFeedback")
    FeedbackSubmitRequest.Response submit(@Body FeedbackSubmitRequest.Request request);
}
