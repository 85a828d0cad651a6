/*
 * Logs in with a third-party identity: the OAuth data becomes a body map of openid, access token
 * and platform name, which is posted to the login endpoint. The Response is its own class, not a
 * BaseResponse, and derives success and new-user state from code and user.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends BaseRequest<LoginRequest.Response, UserService> {
    private OAuthController.OAuthData data;

    public LoginRequest(OAuthController.OAuthData data) {
        super(Response.class, UserService.class);
        this.data = data;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {

        Map<String, String> params = new HashMap<>();
        params.put("openid", data.getOpenid());
        params.put("access_token", data.getAccessToken());
        params.put("platform", data.getPlatform().name());

        return getService().login(params);
    }

    public static class Response {
        int code;
        String message;
        User user;
        String token;
        /**
         * conflict and bind_code come straight from the reply; nothing here interprets them.
         */
        boolean conflict;
        int bind_code;
        String bind_desc;


        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * A user with id 0 counts as new. For example, code 200 with user id 0 makes both
         * isSuccess and isNewUser true, while a null user makes both false.
         */
        public boolean isNewUser() {
            return user != null && user.getId() == 0;
        }

        /**
         * Both conditions must hold: code 200 with a null user fails, and so does a user returned
         * with code 500.
         */
        public boolean isSuccess() {
            return code == 200 && user != null;
        }

        public boolean isConflict() {
            return conflict;
        }

        public void setConflict(boolean conflict) {
            this.conflict = conflict;
        }

        public int getCode() {
            return code;
        }

        public int getBindCode() {
            return bind_code;
        }

        public String getBindDesc(){return bind_desc;}
    }
}
