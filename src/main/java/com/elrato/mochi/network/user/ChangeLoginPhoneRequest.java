/*
 * Changes the phone used for logging in. It pairs the new number with the OAuth identity (openid,
 * access token, platform name) in one body map. The reply is parsed as a login response, so
 * callers can handle it like a login.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangeLoginPhoneRequest  extends BaseRequest<LoginRequest.Response, UserService> {

    private String phone;
    private OAuthController.OAuthData data;

    public ChangeLoginPhoneRequest(String phone, OAuthController.OAuthData data) {
        super(LoginRequest.Response.class, UserService.class);
        this.data = data;
        this.phone=phone;
    }


    @Override
    public LoginRequest.Response loadDataFromNetwork() throws Exception {

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // data must be non-null, or these calls throw NullPointerException when the request runs,
        // not when it is built.
        params.put("openid", data.getOpenid());
        params.put("access_token", data.getAccessToken());
        params.put("platform", data.getPlatform().name());

        return getService().changeLoginPhone(params);
    }
}
