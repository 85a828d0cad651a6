/*
 * Gathers the OS release, the brand plus model and the telephony device id, logs them, and hands a
 * ReportDeviceInfoRequest to the given SpiceManager to run in the background.
 */
package com.elrato.mochi.network.config;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.model.DeviceInfo;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.utils.McLog;

public class ReportDeviceRequest {

    static public void request(Context context, SpiceManager spiceManager) {
        // Without a manager there is nothing to run the request, so the method returns without
        // reading any device data.
        if (spiceManager == null)
            return;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String os = Build.VERSION.RELEASE;
        // Brand and model are joined with no separator, e.g. "Acme" and "X1" give "AcmeX1".
        String device = Build.BRAND + Build.MODEL;
        String uuid = tm.getDeviceId();
        McLog.d("deviceInfo", "os:" + os + " /device:" + device + " /uuid:" + uuid);

        DeviceInfo deviceInfo = new DeviceInfo(os, device, uuid);
        // Both listener callbacks are empty, so success and failure alike are ignored by the app.
        spiceManager.execute(new ReportDeviceInfoRequest(deviceInfo), new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(BaseResponse response) {

            }
        });
    }
}
