/*
 * Retrofit interface with the single community update GET, which takes the caller's version as a
 * query parameter.
 */
package com.elrato.mochi.network.uni;

import retrofit.http.GET;
import retrofit.http.Query;

public interface UniService {

    @GET("/college-app/community-update")
    CommunityUpdateRequest.Response update(@Query("wgt_version") int version);
}
