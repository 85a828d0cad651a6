/*
 * Posts a DeviceInfo object as the body of /stat/report via ConfigService.reportDeviceInfo and
 * returns the plain BaseResponse. ReportDeviceRequest is the code here that builds and executes
 * it.
 */
package com.elrato.mochi.network.config;

import com.elrato.mochi.model.DeviceInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

/****************
 * 用于上报设备信息
 */
public class ReportDeviceInfoRequest extends BaseRequest<BaseResponse, ConfigService> {

    private DeviceInfo deviceInfo;

    public ReportDeviceInfoRequest(DeviceInfo deviceInfo) {
        super(BaseResponse.class, ConfigService.class);
        this.deviceInfo = deviceInfo;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().reportDeviceInfo(deviceInfo);
    }
}
