/*
 * Links a third-party login to the current account: the OAuth data given to the constructor
 * becomes a body map of platform, openid and access token, which is posted to the bind endpoint.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class BindAccountRequest extends BaseRequest<BindAccountRequest.Response, UserService> {

    private OAuthController.OAuthData data;

    public BindAccountRequest(OAuthController.OAuthData data) {
        super(Response.class, UserService.class);
        this.data = data;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The platform goes as the enum constant's name(), so the server receives the constant's
        // exact spelling.
        params.put("platform", data.getPlatform().name());
        params.put("openid", data.getOpenid());
        params.put("access_token", data.getAccessToken());
        // Always sent as the string "1"; no caller input changes it.
        params.put("binding_gift","1");
        return getService().bind(params);
    }

    public static class Response extends BaseResponse {
        /**
         * Overrides the base success check, so isSuccess reports only this field as parsed from
         * the reply.
         */
        private boolean success;
        /**
         * The payload is read as BindPhoneRequest.Data, and getData returns that type.
         */
        private BindPhoneRequest.Data data;

        @Override
        public boolean isSuccess() {
            return success;
        }

        public BindPhoneRequest.Data getData() {
            return data;
        }
    }

    public static class Data {
        private String authorization;

        public String getAuthorization() {
            return authorization;
        }
    }

}
