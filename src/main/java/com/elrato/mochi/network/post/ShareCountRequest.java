/*
 * Posts a share-count update for one post. setParam must supply the body before the request runs,
 * because the param field starts null and is sent as it is.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class ShareCountRequest extends BaseRequest<BaseResponse, PostService> {

    private Param param;

    public ShareCountRequest() {
        super(BaseResponse.class, PostService.class);
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().shareCount(param);
    }
    public void setParam(Param param) {
        this.param = param;
    }

    public static class Param {
        public int postid;
        public int type = 0;
    }
}
