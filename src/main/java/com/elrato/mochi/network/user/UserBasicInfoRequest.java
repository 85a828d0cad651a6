/*
 * Fetches basic info for the user id given to the constructor, using a GET that sends it as the id
 * query parameter. The reply's data holds a UserBasicInfo.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.model.UserBasicInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class UserBasicInfoRequest extends BaseRequest<UserBasicInfoRequest.Response, UserService> {

    private int userId;

    public UserBasicInfoRequest(int userId) {
        super(Response.class, UserService.class);
        this.userId = userId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().requestBasicInfo(userId);
    }


    public static class Response extends BaseResponse {
        private UserBasicInfo data;

        public UserBasicInfo getData() {
            return data;
        }

        public void setData(UserBasicInfo data) {
            this.data = data;
        }

    }
}
