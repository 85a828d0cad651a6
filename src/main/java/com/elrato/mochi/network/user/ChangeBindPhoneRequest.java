/*
 * Sends a new phone number to the change-bind-phone endpoint as a one-entry body map and returns
 * the plain base response.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class ChangeBindPhoneRequest extends BaseRequest<BaseResponse, UserService> {

    private String phone;

    public ChangeBindPhoneRequest(String phone) {
        super(BaseResponse.class, UserService.class);
        this.phone = phone;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        Map<String, String> params = new HashMap<>();
        // A null phone is still put in the map, because HashMap accepts null values.
        params.put("phone", phone);
        return getService().changeBindPhone(params);
    }
}
