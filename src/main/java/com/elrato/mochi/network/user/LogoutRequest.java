/*
 * Posts to the logout endpoint with no parameters and returns the base response unchanged.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class LogoutRequest extends BaseRequest<BaseResponse, UserService> {
    public LogoutRequest() {
        super(BaseResponse.class, UserService.class);

    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().logout();
    }
}
