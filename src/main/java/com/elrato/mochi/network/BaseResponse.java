/*
 * Common status holder for API replies: the numeric code decides success (200 or 0) and whether
 * the user must log in again (403).
 */
package com.elrato.mochi.network;

public class BaseResponse {

    public int code;

    public String message = "";

    public boolean isSuccess() {
        return code == 200 || code == 0;
    }

    public int getErrorCode() {
        return this.code;
    }

    public boolean isNeedLoginError() {
        return code == 403;
    }

    public void setErrorCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }
}
