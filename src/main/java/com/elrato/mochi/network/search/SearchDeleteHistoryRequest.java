/*
 * Asks the search service to delete the stored search history and returns the plain base response
 * without reading any payload from it.
 */
package com.elrato.mochi.network.search;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class SearchDeleteHistoryRequest extends BaseRequest<BaseResponse, SearchService> {

    public SearchDeleteHistoryRequest() {
        super(BaseResponse.class, SearchService.class);
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().deleteSearchHistory();
    }

}
