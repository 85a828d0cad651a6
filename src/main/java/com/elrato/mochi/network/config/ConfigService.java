package com.elrato.mochi.network.config;

import com.elrato.mochi.model.DeviceInfo;
import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/******************
 * 与配置相关的API
 */
public interface ConfigService {

    /**
     * 发送设备信息
     */
    @POST("/stat/report")
    BaseResponse reportDeviceInfo(@Body DeviceInfo deviceInfo);

    /**
     * 更新页面动态配置
     */
    @GET("/config/update")
    ConfigUpdateRequest.Response update();

    /**
     * 更新页TAB配置
     */
    @GET("/config/updateTab")
    ConfigTabRequest.Response tab();

    /**
     * 更新区号
     */
    @GET("/config/areaUpdate")
    AreaUpdateRequest.Response areaUpdate();

    /**
     * 提交日志
     */
    @POST("/stat/log")
    BaseResponse log(@Query("level") String level, @Body HashMap<String, String> params);

    /**
     * 上报错误
     */
    @POST("/report/error")
    BaseResponse report(@Body Map<String, String> params);

}
