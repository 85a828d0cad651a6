/*
 * Native module that uni-app mini programs call into for the stored login session, native
 * navigation and updating their wgt package. Session reads go to the session preference file on
 * every call; nothing is cached in the module. The update flow runs in three steps. update() asks
 * the server for a newer package and records its version as wgt_temp_version. DownLoadWgt then
 * fetches the package to the wgt path and reports the result through the saved callback.
 * applyUpdate() broadcasts a request to install it. The updateCallback field links these steps, so
 * only the most recent update call gets notified.
 */
package com.elrato.mochi.uni;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.network.uni.CommunityUpdateRequest;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.JsonUtils;
import com.elrato.mochi.utils.PathUtil;
import com.elrato.mochi.utils.multiprocessPreference.PreferenceUtil;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MochiCoreModule extends UniModule {

    static final String TAG = "MochiCoreModule";

    @UniJSMethod(uiThread = true)
    public void getAsyncUserInfo(UniJSCallback callback) {
        Log.d(TAG, "getAsyncUserInfo");
        if (null != callback) {
            JSONObject data = new JSONObject();
            SharedPreferences sp = PreferenceUtil.getSharedPreference(App.getInstance(), LocalSession.prefFile);
            data.put("authorization", sp.getString("authorization", ""));
            // uid is stored as a string and parsed here. A missing value gives 0, while a
            // non-numeric value throws NumberFormatException.
            data.put("id", Integer.valueOf(sp.getString("uid", "0")));
            data.put("face", sp.getString("face", ""));
            data.put("name", sp.getString("name", ""));
            data.put("description", sp.getString("description", ""));
            data.put("city", sp.getString("city", ""));
            data.put("is_famous", sp.getBoolean("is_famous", false));
            data.put("is_admin", sp.getBoolean("is_admin", false));
            callback.invoke(data);
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject getUserInfo() {
        Log.d(TAG, "getUserInfo");

        JSONObject data = new JSONObject();
        SharedPreferences sp = PreferenceUtil.getSharedPreference(App.getInstance(), LocalSession.prefFile);
        data.put("authorization", sp.getString("authorization", ""));
        data.put("id", Integer.valueOf(sp.getString("uid", "0")));
        data.put("face", sp.getString("face", ""));
        data.put("name", sp.getString("name", ""));
        data.put("description", sp.getString("description", ""));
        data.put("city", sp.getString("city", ""));
        data.put("is_famous", sp.getBoolean("is_famous", false));
        data.put("is_admin", sp.getBoolean("is_admin", false));

        return data;

    }

    @UniJSMethod(uiThread = false)
    public String getAuthorization() {
        Log.d(TAG, "getAuthorization");

        SharedPreferences sp = PreferenceUtil.getSharedPreference(App.getInstance(), LocalSession.prefFile);
        // Reads the preference file directly, while getToken goes through LocalSession.
        return sp.getString("authorization", "");
    }

    @UniJSMethod(uiThread = false)
    public String getToken() {
        Log.d(TAG, "getToken");
        LocalSession session = LocalSession.getInstance();
        return session.getAuthorization();
    }

    @UniJSMethod(uiThread = false)
    public int getWgtVersion() {
        Log.d(TAG, "getWgtVersion");
        SharedPreferences sp = PreferenceUtil.getSharedPreference(App.getInstance(), "com.elrato.mochi_preferences");
        // The package version lives in the app's default preference file, not the session file; 0
        // means none recorded.
        return sp.getInt("wgt_version", 0);
    }


    @UniJSMethod(uiThread = true)
    public void gotoNativePage(JSONObject data) {
        if (mUniSDKInstance != null && data != null) {
            SystemNote systemNote = new SystemNote();
            // getIntValue gives 0 for a missing type. The note's action is then run against the
            // application context.
            systemNote.setType(data.getIntValue("type"));
            systemNote.setParam(data.getString("param"));
            systemNote.setAppid(data.getString("appid"));
            systemNote.runAction(App.getInstance(), true, false);
        }
    }

    @UniJSMethod(uiThread = true)
    public void gotoHostNativePage() {
        if (mUniSDKInstance != null) {
            // Shows a fixed, non-cancelable dialog whose two buttons only dismiss it.
            AlertDialog.Builder builder = new AlertDialog.Builder(mUniSDKInstance.getContext());
            builder.setMessage("原生提示");
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
        }

    }

    /**
     * Holds the callback of the latest update call. A second call overwrites it, so results from
     * an earlier download go to the newer callback.
     */
    private UniJSCallback updateCallback;

    private void notifyUpdateFailed() {
        if (updateCallback != null) {
            JSONObject jsonObject = new JSONObject();
            // -1 covers every non-success outcome, including "already latest", so callers cannot
            // tell these apart by code.
            jsonObject.put("code", -1);
            updateCallback.invoke(jsonObject);
        }
    }

    @UniJSMethod(uiThread = true)
    public void update(JSONObject data, UniJSCallback callback) {
        if (mUniSDKInstance != null && data != null) {
            updateCallback = callback;
            String appid = DCUniMPSDK.getInstance().getRuningAppid();
            SharedPreferences sp = PreferenceUtil.getSharedPreference(App.getInstance(), "com.elrato.mochi_preferences");
            CommunityUpdateRequest request = new CommunityUpdateRequest();
            // The directories are initialised before getWgtPath, which builds the destination path
            // for the running app id.
            PathUtil.getInstance().initDirs("", "", mUniSDKInstance.getContext());
            String to = UniStartManager.getWgtPath(appid);
            Log.e(TAG,"wgtPath="+to);
            File file = new File(to);
            // The stored version is sent only when a package file is already on disk; otherwise
            // the request's version is never set here.
            if (file.exists())
                request.setVersion(sp.getInt("wgt_version", 0));


            //发起请求，检查是否有更新
            OkHttpClient client = new OkHttpClient();
            // OkHttp calls these callbacks on a background thread, not the UI thread.
            client.newCall(new Request.Builder()
                    .url("https://api.service.example/api/v6.2/college-app/community-update?wgt_version=" + request.getWgt_version())
                    .get().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure: ");
                    Stat.event(App.getInstance(), "更新启动小程序", "网络不给力");
                    notifyUpdateFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    CommunityUpdateRequest.Response resp = JsonUtils.fromJson(response.body().string(), CommunityUpdateRequest.Response.class);
                    if (resp.isSuccess() && resp.getData() != null) {
                        SharedPreferences.Editor editor = sp.edit();
                        // The new version is saved as a temporary key and committed synchronously
                        // before the download starts, while wgt_version itself is left unchanged
                        // here.
                        editor.putInt("wgt_temp_version", resp.getData().getVersion());
                        editor.commit();

                        try {
                            new DownLoadWgt().execute(resp.getData().getWgt_url(), to);
                        } catch (Exception e) {
                            ErrorReporter.log(e);
                            notifyUpdateFailed();
                        }
                    } else if (resp.getErrorCode() == 1) {//当前已是最新版
                        Stat.event(App.getInstance(), "更新启动小程序", "已是最新版");
                        notifyUpdateFailed();

                    } else {
                        if (!TextUtils.isEmpty(resp.getMessage())) {
                            Stat.event(App.getInstance(), "更新启动小程序", resp.getMessage());
                        } else {
                            Stat.event(App.getInstance(), "更新启动小程序", "检查更新失败");
                        }
                        notifyUpdateFailed();
                    }
                }
            });
        }
    }


    /**
     * Takes two arguments: [0] the package URL and [1] the destination path. It produces true only
     * when the file was fully written and moved into place.
     */
    public class DownLoadWgt extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            String path;
            HttpURLConnection connection = null;
            FileOutputStream outputStream = null;
            BufferedInputStream inputStream = null;
            try {
                path = strings[1];
                Log.e(TAG,path);
                byte[] buffer = new byte[8096];
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                inputStream = new BufferedInputStream(connection.getInputStream());
                // The download goes to a ".tmp" sibling and is renamed only after the whole stream
                // is read, so a failed download never overwrites the existing package.
                File file = new File(path + ".tmp");
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        if (!file.getParentFile().mkdirs()) {
                            Log.e(TAG, "mkDir failed");
                        }
                    }
                    if (!file.createNewFile()) {
                        Log.e(TAG, "create new file failed");
                    }
                } else {
                    // A leftover temp file is deleted; FileOutputStream then creates it again
                    // empty.
                    if (!file.delete()) {
                        Log.e(TAG, "delete file failed");
                    }
                }
                outputStream = new FileOutputStream(file);
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    outputStream.flush();
                }
                Log.e(TAG, "DownLoadWgt：end");
                outputStream.close();
                inputStream.close();
                connection.disconnect();
                Log.e(TAG, "DownLoadWgt：true");
                // The result is the rename outcome, so a completed download can still report false
                // if the move fails.
                return file.renameTo(new File(path));
            } catch (IOException e) {
                ErrorReporter.log(e);
                Log.e(TAG, "error=" + e.getLocalizedMessage());
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (IOException ioException) {

                }

            }
            Log.e(TAG, "DownLoadWgt：false");
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (updateCallback != null) {
                JSONObject jsonObject = new JSONObject();
                if (aBoolean) {
                    jsonObject.put("code", 0);
                    Stat.event(App.getInstance(), "更新启动小程序", "下载wgt包成功");
                } else {
                    jsonObject.put("code", -1);
                    Stat.event(App.getInstance(), "更新启动小程序", "下载wgt包失败");
                }

                updateCallback.invoke(jsonObject);

            } else {
                Stat.event(App.getInstance(), "更新启动小程序", "无法回调");
            }

        }
    }


    @UniJSMethod(uiThread = true)
    public void applyUpdate() {
        if (mUniSDKInstance == null)
            return;
        Stat.event(App.getInstance(), "更新启动小程序", "确定更新");
        // Installation is left to the receiver registered for this action; extra "action" 1 is the
        // value sent for applying the update.
        Intent intent = new Intent("com.elrato.mochi.action.UniReceiver");
        intent.putExtra("action", 1);
        mUniSDKInstance.getContext().sendBroadcast(intent);
    }


}
