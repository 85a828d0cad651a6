package com.elrato.mochi.network.chat;

import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.POST;

/********************
 * 聊天相关的API
 */
public interface ChatService {

    /**
     * 生成临时用户名密码
     */
    @POST("/chat/fetch/")
    FetchPasswordRequest.Response fetch(@Body String empty);

    /**
     * 举报用户、主播
     */
    @POST("/chat/report/")
    BaseResponse report(@Body HashMap<String, String> params);

}
