/*
 * Unlinks one login platform: the enum given to the constructor is sent by name as the platform
 * query parameter, and the reply carries a success flag and a message.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.network.BaseRequest;

public class UnbindAccountRequest extends BaseRequest<UnbindAccountRequest.Response, UserService> {

    private OAuthController.Platform mPlatform;

    public UnbindAccountRequest(OAuthController.Platform platform) {
        super(Response.class, UserService.class);
        mPlatform = platform;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // A null platform makes name() throw here, when the request runs.
        return getService().unbind(mPlatform.name());
    }

    public static class Response {
        private boolean success;
        private String message;

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
