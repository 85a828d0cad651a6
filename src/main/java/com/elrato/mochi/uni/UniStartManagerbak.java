/*
 * Opens one fixed uni mini-program, APP_ID, from the package file at getWgtPath. If the file
 * exists, it is released into the SDK's run directory and started. Otherwise a progress dialog is
 * shown and an update request with version 0 is sent, and a successful response queues a
 * background download of the package to the same path. Nothing here starts the app after that
 * download, and no version is stored in preferences.
 */
package com.elrato.mochi.uni;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.core.App;
import com.elrato.mochi.network.uni.CommunityUpdateRequest;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.DownLoadJob;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.PathUtil;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UniStartManagerbak {

    public static final String APP_ID = "__UNI__6DAD087";
    /**
     * Static dialog created on each download path; it is dismissed when the response arrives but
     * never set back to null, so getProgressDialog can return a dismissed dialog.
     */
    private static MyProgressDialog mProgressDialog;

    public static void startApp(final Context context, final String redirectPath) {
        PathUtil.getInstance().initDirs("", "", context);
        File file = new File(getWgtPath());
        // Only the file's existence is checked and no version is read, so any existing package is
        // reused as it is.
        if (file.exists()) {
            //2.释放wgt资源
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(APP_ID, getWgtPath(), new ICallBack() {
                @Override
                public Object onCallBack(int i, Object o) {
                    // A callback code of 1 means the release succeeded; any other code shows the
                    // release-failed toast.
                    if (i == 1) {
                        //资源解压成功，启动wgt
                        try {
                            DCUniMPSDK.getInstance().startApp(context, APP_ID, redirectPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "资源释放失败", Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            });
        } else {
            //3.下载wgt资源
            mProgressDialog = new MyProgressDialog(context);
            mProgressDialog.show();
            //更新资源
            CommunityUpdateRequest request = new CommunityUpdateRequest();
            // Version 0 is sent because this branch runs only when no local package exists.
            request.setVersion(0);
            App.getInstance().getSpiceManager().execute(request,
                    new RequestListener<CommunityUpdateRequest.Response>() {
                        @Override
                        public void onRequestFailure(SpiceException error) {
                            if (mProgressDialog != null)
                                mProgressDialog.dismiss();
                            App.getInstance().showToast("网络不给力");
                        }

                        @Override
                        public void onRequestSuccess(CommunityUpdateRequest.Response response) {
                            if (mProgressDialog != null)
                                mProgressDialog.dismiss();
                            if (response.isSuccess() && response.getData() != null) {
                                //执行zip包更新
                                try {
                                    // The URL is taken straight from the response; a malformed one
                                    // is only logged, with no toast to the user.
                                    App.getInstance().getJobManager().addJobInBackground(new DownLoadJob(new URL(response.getData().getWgt_url()), getWgtPath(), 10));
                                } catch (MalformedURLException e) {
                                    ErrorReporter.log(e);
                                }
                            } else if (!TextUtils.isEmpty(response.getMessage())) {
                                App.getInstance().showToast(response.getMessage());
                            } else {
                                App.getInstance().showToast("获取失败");
                            }
                        }
                    });
        }
    }

    public static MyProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    /**
     * Always <filePath>/APP_ID.wgt, whoever calls it.
     */
    public static String getWgtPath() {
        return PathUtil.getInstance().getFilePath() + "/" + APP_ID + ".wgt";
    }
}
