/*
 * Opens a uni mini-program, fetching its package first when needed. startApp checks for the
 * package file and a positive stored wgt_version; with both, it calls openApp, which releases and
 * starts the local package. Otherwise updateApp asks the server for the current package and passes
 * its download URL to openApp, which deletes the old file and queues a background download. An
 * empty app id stands for APP_ID throughout, and all calls share one static progress dialog,
 * exposed through getProgressDialog.
 */
package com.elrato.mochi.uni;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.elrato.mochi.utils.multiprocessPreference.PreferenceUtil;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UniStartManager {

    public static final String APP_ID = "__UNI__6DAD087";
    /**
     * Shared by every call; it is set while waiting for the update response or a download, and set
     * back to null when the update response arrives.
     */
    private static MyProgressDialog mProgressDialog;

    /**
     * Skips the package check and release and starts whatever the SDK already holds for the id; a
     * failure only shows a toast.
     */
    public static void startLocalApp(final Context context, String appid, String path) {
        try {
            PathUtil.getInstance().initDirs("", "", context);
            //直接启动已释放的APP
            DCUniMPSDK.getInstance().startApp(context, TextUtils.isEmpty(appid) ? APP_ID : appid, path);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startApp(final Context context, final String appid, final String redirectPath) {
        PathUtil.getInstance().initDirs("", "", context);
        final SharedPreferences sp = PreferenceUtil.getSharedPreference(context, "com.elrato.mochi_preferences");
        File file = new File(getWgtPath(appid));
        int wgt_version = sp.getInt("wgt_version", 0);
        // For example, a package that is present while wgt_version is still 0 goes through the
        // server anyway, so a file with no recorded version is fetched again.
        if ((!file.exists() || wgt_version <= 0)) {
            // A dialog is only shown for a non-Application context, and any error while showing it
            // is ignored so the update request still runs.
            if (!(context instanceof Application))
                try {
                    mProgressDialog = new MyProgressDialog(context);
                    mProgressDialog.show();
                } catch (Exception e) {

                }
            updateApp(context, appid, redirectPath);
        } else {
            openApp(context, appid, redirectPath, null);
        }
    }

    private static void updateApp(final Context context, final String appid, final String redirectPath) {
        //更新资源
        final SharedPreferences sp = PreferenceUtil.getSharedPreference(context, "com.elrato.mochi_preferences");
        int version = sp.getInt("wgt_version", 0);
        CommunityUpdateRequest request = new CommunityUpdateRequest();
        File file = new File(getWgtPath(appid));
        // Without a local file no version is set, so the request carries its default version
        // rather than the stored one.
        if (file.exists()) {
            request.setVersion(version);
        }
        App.getInstance().getSpiceManager().execute(request,
                new RequestListener<CommunityUpdateRequest.Response>() {
                    @Override
                    public void onRequestFailure(SpiceException error) {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                        mProgressDialog = null;
                        App.getInstance().showToast("网络不给力");
                    }

                    @Override
                    public void onRequestSuccess(CommunityUpdateRequest.Response response) {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                        mProgressDialog = null;
                        if (response.isSuccess() && response.getData() != null) {
                            //执行zip包更新
                            SharedPreferences.Editor editor = sp.edit();
                            // The returned version is stored before the download is queued, so a
                            // later startApp treats the package as current once the file exists.
                            editor.putInt("wgt_version", response.getData().getVersion());
                            editor.commit();
                            openApp(context, appid, redirectPath, response.getData().getWgt_url());
                        } else if (response.getErrorCode() == 1) {
                            openApp(context, appid, redirectPath, null);
                        } else if (!TextUtils.isEmpty(response.getMessage())) {
                            App.getInstance().showToast(response.getMessage());
                        } else {
                            App.getInstance().showToast("获取失败");
                        }
                    }
                });
    }

    /**
     * Branches on the file and the url: a present file with a null url is released and started,
     * and a non-empty url is downloaded. Anything else shows a toast, including an empty url or a
     * missing file with a null url.
     */
    private static void openApp(final Context context, final String appid, final String redirectPath, String url) {
        File file = new File(getWgtPath(appid));
        //2.释放wgt资源
        if (file.exists() && url == null) {
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath((TextUtils.isEmpty(appid) ? APP_ID : appid), getWgtPath(!TextUtils.isEmpty(appid) ? appid : APP_ID), new ICallBack() {
                @Override
                public Object onCallBack(int i, Object o) {
                    if (i == 1) {
                        //资源解压成功，启动wgt
                        try {
                            DCUniMPSDK.getInstance().startApp(context, (TextUtils.isEmpty(appid) ? APP_ID : appid), redirectPath);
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
        } else if (!TextUtils.isEmpty(url)) {
            //3.下载wgt资源
            if (!(context instanceof Application))
                try {
                    // The dialog from startApp is set to null when the response arrives, so a new
                    // one is normally created here and left showing; this method never dismisses
                    // it.
                    if (mProgressDialog == null) {
                        mProgressDialog = new MyProgressDialog(context);
                    }
                    mProgressDialog.show();
                } catch (Exception e) {

                }
            try {
                // The old package is deleted before the download job, which is given the same
                // path, is queued.
                file.delete();
                App.getInstance().getJobManager().addJobInBackground(new DownLoadJob(new URL(url), getWgtPath(appid), 10));
            } catch (MalformedURLException e) {
                ErrorReporter.log(e);
                Toast.makeText(context, "启动异常", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "无法启动", Toast.LENGTH_SHORT).show();
        }
    }

    public static MyProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    /**
     * For example, id "abc" gives <filePath>/abc.wgt, while an empty or null id gives the APP_ID
     * file.
     */
    public static String getWgtPath(String appid) {
        return PathUtil.getInstance().getFilePath() + "/" + (TextUtils.isEmpty(appid) ? APP_ID : appid) + ".wgt";
    }
}
