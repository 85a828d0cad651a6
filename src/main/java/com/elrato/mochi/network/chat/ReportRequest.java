/*
 * Reports a user by posting a string map to /chat/report/ through ChatService.report. The
 * constructor fills in the user name and type, and a reason can be added before the request runs.
 */
package com.elrato.mochi.network.chat;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;

/*********************
 * 用于举报用户
 */
public class ReportRequest extends BaseRequest<BaseResponse, ChatService> {

    private HashMap<String, String> params;

    public ReportRequest(String UserName, int type){
        super(BaseResponse.class, ChatService.class);
        params = new HashMap<>();
        params.put("user_name", UserName);
        // The type int is sent as its decimal string, e.g. 3 becomes "3".
        params.put("type", String.valueOf(type));
    }

    public void setReason(String reason){
        // This overwrites any earlier reason, since the map holds one value per key. The reason is
        // only included if set before execution.
        params.put("reason", reason);
    }

    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().report(params);
    }

}
