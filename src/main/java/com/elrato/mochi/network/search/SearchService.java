/*
 * Retrofit interface declaring the three search calls; each is a blocking GET whose result type is
 * the Response class of the request that calls it.
 */
package com.elrato.mochi.network.search;

import com.elrato.mochi.network.BaseResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface SearchService {

    @GET("/college-app/search-tag")
    SearchTagRequest.Response searchTag();

    @GET("/college-app/search-result")
    SearchResultRequest.Response search(@Query("name") String title, @Query("page") int page, @Query("type") int type);

    @GET("/college-app/delete-search-history")
    BaseResponse deleteSearchHistory();

}
