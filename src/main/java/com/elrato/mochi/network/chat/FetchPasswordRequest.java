/*
 * Fetches a temporary chat username and password. Executing it calls ChatService.fetch, which
 * posts a fixed placeholder string to /chat/fetch/, and the reply is read into Response.
 */
package com.elrato.mochi.network.chat;

import com.elrato.mochi.network.BaseRequest;

/****************
 * 用于拉取聊天的临时密码
 */
public class FetchPasswordRequest extends BaseRequest<FetchPasswordRequest.Response, ChatService> {

    public FetchPasswordRequest() {
        super(Response.class, ChatService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().fetch("nothing");
    }

    public static class Response {
        public String username;
        public String password;
    }
}
