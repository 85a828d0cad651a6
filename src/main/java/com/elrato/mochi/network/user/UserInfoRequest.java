package com.elrato.mochi.network.user;

import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

/**
 * Fetches the profile of the user id given at construction. The user's posts are not asked for.
 */
public class UserInfoRequest extends BaseRequest<UserInfoRequest.Response, UserService> {

    private int userId;

    public UserInfoRequest(int userId) {
        super(Response.class, UserService.class);
        this.userId = userId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getInfo(userId, false);
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private User user;

        public User getUser() {
            return user;
        }
    }
}
