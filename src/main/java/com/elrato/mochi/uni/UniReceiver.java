/*
 * Handles a broadcast that restarts a uni mini-program from its locally stored package. For an
 * intent whose int extra "action" is 1, it picks the app id and page path, closes the running
 * mini-program, and asks the SDK to release the package file at getWgtPath into its run directory.
 * On success it starts the app after a short delay. Each outcome is reported through a toast and a
 * Stat event, and a successful start promotes the temporary package version in the same
 * preferences file that UniStartManager reads.
 */
package com.elrato.mochi.uni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.utils.multiprocessPreference.PreferenceUtil;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;

public class UniReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra reads as 0, so only intents that set action to 1 do anything.
        int action = intent.getIntExtra("action", 0);
        if (action == 1) {
            String appid = intent.getStringExtra("appid");
            String path = intent.getStringExtra("path");
            final SharedPreferences sp = PreferenceUtil.getSharedPreference(App.getInstance(), "com.elrato.mochi_preferences");
            String defaultAppId = sp.getString("uni_appid", UniStartManager.APP_ID);
            // When the requested id equals the stored default id (which falls back to APP_ID), the
            // stored "uni_path" replaces the intent's path; if none is stored, the path becomes
            // the empty string.
            if (appid != null && defaultAppId != null && appid.equals(defaultAppId)) {
                path = sp.getString("uni_path", "");
            }
            // This runs after the path check, so an empty id takes the running mini-program's id
            // but keeps the intent's path.
            if (TextUtils.isEmpty(appid)) {
                appid = DCUniMPSDK.getInstance().getRuningAppid();
            }
            final String uniAppIdToStart = appid;
            final String uniPath = path;
            // The running mini-program is closed before its package is released and started again.
            DCUniMPSDK.getInstance().closeCurrentApp();
            String wgtPath = UniStartManager.getWgtPath(appid);
            File file = new File(wgtPath);
            //释放wgt
            if (file.exists()) {
                DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appid, wgtPath, new ICallBack() {
                    @Override
                    public Object onCallBack(int i, Object o) {
                        // A callback code of 1 means the release succeeded; the start is then
                        // posted 500 ms later on a Handler bound to the looper of the thread
                        // running this callback.
                        if (i == 1) {
                            //wgt资源释放成功，启动wgt应用
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        DCUniMPSDK.getInstance().startApp(App.getInstance(), uniAppIdToStart, uniPath);
                                        Stat.event(App.getInstance(), "更新启动小程序", "启动成功");
                                        SharedPreferences.Editor editor = sp.edit();
                                        // Promotes wgt_temp_version, falling back to the current
                                        // wgt_version and then to 0; for example, temp 5 with
                                        // current 3 stores 5, and no temp keeps 3.
                                        editor.putInt("wgt_version", sp.getInt("wgt_temp_version", sp.getInt("wgt_version", 0)));
                                        editor.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(App.getInstance(), "启动失败", Toast.LENGTH_SHORT).show();
                                        Stat.event(App.getInstance(), "更新启动小程序", "启动失败");
                                    }
                                }
                            }, 500);
                        } else {
                            Toast.makeText(App.getInstance(), "资源释放失败", Toast.LENGTH_SHORT).show();
                            Stat.event(App.getInstance(), "更新启动小程序", "资源释放失败");
                        }
                        return null;
                    }
                });
            } else {
                Toast.makeText(App.getInstance(), "无法启动", Toast.LENGTH_SHORT).show();
                Stat.event(App.getInstance(), "更新启动小程序", "无法启动");
            }
        }
    }
}
