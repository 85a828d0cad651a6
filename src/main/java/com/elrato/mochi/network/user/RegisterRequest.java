/*
 * Registers a new account from a third-party identity. The constructor takes the OAuth data, and
 * the optional description and city are set before the request runs. loadDataFromNetwork then
 * posts them with openid, token, platform, name and face. The reply reports success through code
 * and user, and flags a name clash through errortype.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends BaseRequest<RegisterRequest.Response, UserService> {
    private OAuthController.OAuthData data;
    private String description;
    private String city;

    public RegisterRequest(OAuthController.OAuthData data) {
        super(Response.class, UserService.class);
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("openid", data.getOpenid());
        params.put("access_token", data.getAccessToken());
        params.put("platform", data.getPlatform().name());
        // name and face come from the OAuth data, so they are always in the map, even when null.
        params.put("name", data.getName());
        params.put("face", data.getFace());
        // Only non-null optional fields are sent, so an empty string is still sent.
        if (description != null){
            params.put("description",description);
        }
        if (city != null){
            params.put("city",city);
        }
        return getService().register(params);
    }

    public static class Response {
        /**
         * A value of -3 in errortype means the name is taken; isNameConflict compares against it.
         */
        private static final int ERROR_NAME_CONFLICT = -3 ;
        int code;
        /**
         * Filled only from a reply key with exactly this spelling; getMesssage and setMesssage
         * follow it.
         */
        String messsage;
        User user;
        String token;

        public int getErrortype() {
            return errortype;
        }

        public void setErrortype(int errortype) {
            this.errortype = errortype;
        }

        /**
         * Defaults to 0 when absent, which isNameConflict reads as no conflict.
         */
        int errortype;
        public String getMesssage() {
            return messsage;
        }

        public void setMesssage(String messsage) {
            this.messsage = messsage;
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
         * The same rule as login: code 200 and a non-null user are both needed, so a 200 with no
         * user is a failure.
         */
        public boolean isSuccess() {
            return code == 200 && user != null;
        }

        public boolean isNameConflict(){
            return errortype == ERROR_NAME_CONFLICT;
        }
    }
}
