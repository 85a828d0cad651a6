/*
 * Requests a phone verification code, optionally with a picture captcha. Response codes say a
 * captcha must be shown (-1) or was wrong (-2). Reading the captcha URL saves the server's session
 * id in a static field, and later requests send it with the typed captcha so the server can pair
 * them.
 */
package com.elrato.mochi.network;

import android.text.TextUtils;

import com.elrato.mochi.network.user.UserService;

import java.util.HashMap;
import java.util.Map;

public class SendPhoneVerifyNumberRequest extends BaseRequest<SendPhoneVerifyNumberRequest.Response, UserService> {

    public static class Response extends BaseResponse {

        private String captcha;

        private String session_id;

        /**
         * Side effect: a non-empty session_id replaces the shared one, so call this before
         * building the retry request that carries the captcha.
         */
        public String getCaptchaUrl() {
            if (!TextUtils.isEmpty(session_id)) {
                sess_id = session_id;
            }
            return captcha;
        }

        @Override
        public boolean isSuccess() {
            // Stricter than the base class: code 0 is not success here.
            return code == 200;
        }

        public boolean isNeedShowCaptcha() {
            return code == -1;
        }

        public boolean isVerifyCaptchaFailed() {
            return code == -2;
        }
    }

    // 用户电话号码
    private String phone;

    // 图形验证码
    private String captcha;

    private static String sess_id;

    public SendPhoneVerifyNumberRequest(String phone) {
        super(SendPhoneVerifyNumberRequest.Response.class, UserService.class);

        this.phone = phone;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    public SendPhoneVerifyNumberRequest.Response loadDataFromNetwork() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("openid", phone);
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        if (!TextUtils.isEmpty(sess_id)) {
            params.put("session_id", sess_id);
        }
        return getService().verifyPhone(params);
    }
}
