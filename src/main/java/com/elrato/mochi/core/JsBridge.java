/*
 * Exposes native actions to JavaScript running in a WebView through @JavascriptInterface methods:
 * opening app screens, resizing the view, checking login, previewing, sharing and saving images,
 * and running JSON-described actions. Every method works through the same two fields, the host
 * activity and the WebView. JavaScript interface calls arrive off the main thread, so work that
 * touches views or permission dialogs is handed to the UI thread first. The nested parcelable
 * carries an image URL list plus the current URL.
 */
package com.elrato.mochi.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrato.mochi.model.JsShare;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.share.ShareUtils;
import com.elrato.mochi.utils.BitMapUtil;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.JsonUtils;
import com.elrato.mochi.utils.McLog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;

public class JsBridge {

    public final static String JS_TO_Android = "mochi";
    /**
     * Serves as the Context for every intent. saveImage also casts it to BaseActivity and to
     * BaseFragmentActivity, so that path needs an activity of both kinds.
     */
    private Activity mActivity;
    /**
     * resize() replaces this view's layout params and checks it for null first.
     */
    private WebView mWebView;

    public JsBridge(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * A null, empty, non-numeric or out-of-int-range id such as "abc" makes Integer.valueOf throw,
     * and the call returns without navigating.
     */
    @JavascriptInterface
    public void gotoPersonActivity(String userId) {
        int id;
        try {
            id = Integer.valueOf(userId);
        } catch (NumberFormatException e) {
            return;
        }
        mActivity.startActivity(IntentFactory.createPersonalPageIntent(mActivity, id));
    }

    /**
     * The topic string is passed through unchecked.
     */
    @JavascriptInterface
    public void gotoTopicActivity(String topic) {
        mActivity.startActivity(IntentFactory.createTopicIntent(mActivity, topic));
    }

    /**
     * Applies the same parse-or-return rule as gotoPersonActivity.
     */
    @JavascriptInterface
    public void gotoPostDetailActivity(String postId) {
        int id;
        try {
            id = Integer.valueOf(postId);
        } catch (NumberFormatException e) {
            return;
        }
        mActivity.startActivity(IntentFactory.createPostDetailIntent(mActivity, id));
    }

    /**
     * Height is taken in density-independent units. For example, 200 on a density-2.0 screen gives
     * 400 px after the int cast truncates. Width is set to the full screen width, and the view
     * change runs on the UI thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.setLayoutParams(new LinearLayout.LayoutParams(mActivity.getResources().getDisplayMetrics().widthPixels, (int) (height * mActivity.getResources().getDisplayMetrics().density)));
                }
            }
        });
    }


    /**
     * Records the call. Only when no user is logged in does it show the login prompt and record a
     * second event; otherwise nothing else happens.
     */
    @JavascriptInterface
    public void onLogin() {
        Stat.event(mActivity, "JsBridge", "onLogin");
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(mActivity);
            Stat.event(mActivity, "JsBridge", "未登录");
        }
    }

    /**
     * The JSON is not parsed here. It is logged and handed as raw text to the preview screen under
     * "json", with entrance 2, and a null or empty string stops before launching.
     */
    @JavascriptInterface
    public void imagePreview(String images) {
        Stat.event(mActivity, "JsBridge", "imagePreview");

        if (TextUtils.isEmpty(images)) return;

        McLog.e("JsBridge", images);
        Intent intent = new Intent(mActivity, AllImageViewPagerActivity.class);
        intent.putExtra("json", images);
        intent.putExtra("entrance", 2);
        mActivity.startActivity(intent);
    }


    /**
     * Parses the JSON into JsShare, then requires WeChat to be installed and recent enough before
     * sharing. Either failure shows a toast and returns without sharing.
     */
    @JavascriptInterface
    public void share(String share_json) {
        Stat.event(mActivity, "JsBridge", "share");
        if (TextUtils.isEmpty(share_json)) return;

        JsShare jsShare = JsonUtils.fromJson(share_json, JsShare.class);
        if (jsShare == null) return;

        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "WECHAT_APP_ID");
        boolean isPaySupported;
        if (!api.isWXAppInstalled()) {
            App.getInstance().showToast("请安装微信客户端");
            return;
        } else {
            // minimum WeChat SDK API level that supports payment
            isPaySupported = api.getWXAppSupportAPI() >= 570425345;
            if (!isPaySupported) {
                App.getInstance().showToast("微信暂不支持支付");
                return;
            }
        }

        // Both branches build the same title, description, URL, thumbnail and attachment. With no
        // media given, postShare is used with both WeChat targets; otherwise performShare sends to
        // one chosen target.
        if (TextUtils.isEmpty(jsShare.getMedia())) {
            // default: send to WeChat and WeChat Moment
            ShareUtils shareUtils = ShareUtils.newInstance(mActivity, new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE});
            shareUtils.setAttachment(jsShare.getAttachment());
            UMImage thumb = new UMImage(mActivity, jsShare.getImage());
            shareUtils.setShareContent(jsShare.getTitle(), jsShare.getDescription(), jsShare.getUrl(), thumb);
            shareUtils.postShare(jsShare.getType());
        } else {
            // send to specific app.
            ShareUtils shareUtils = ShareUtils.newInstance(mActivity, new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE});
            UMImage thumb = new UMImage(mActivity, jsShare.getImage());
            shareUtils.setShareContent(jsShare.getTitle(), jsShare.getDescription(), jsShare.getUrl(), thumb);
            shareUtils.setAttachment(jsShare.getAttachment());
            // Any media string not matched below, such as "QQ", keeps this WEIXIN default.
            SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
            switch (jsShare.getMedia()) {
                case "WEIXIN":
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    break;
                case "WEIXIN_CIRCLE":
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case "EMAIL":
                    shareMedia = SHARE_MEDIA.EMAIL;
                    break;
                case "SMS":
                    shareMedia = SHARE_MEDIA.SMS;
                    break;
            }
            shareUtils.performShare(shareMedia, jsShare.getType());
        }
    }

    /**
     * Any exception thrown by the action is logged instead of escaping back to the JavaScript
     * caller.
     */
    @JavascriptInterface
    public void callNative(String jsonAction) {
        Stat.event(mActivity, "JsBridge", "callNative");

        if (TextUtils.isEmpty(jsonAction)) return;

        SystemNote systemNote = JsonUtils.fromJson(jsonAction, SystemNote.class);
        if (systemNote == null) return;
        try {
            systemNote.runAction(mActivity);
        } catch (Exception e) {
            ErrorReporter.log(e);
        }
    }

    /**
     * Posted to the main looper because the permission request and the settings dialog must run
     * there. With several permissions RxPermissions emits true only when all are granted, and a
     * denial opens the settings dialog instead of saving.
     */
    @JavascriptInterface
    public void saveImage(String url) {
        Stat.event(mActivity, "JsBridge", "saveImage");

        if(TextUtils.isEmpty(url)) return;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new RxPermissions((BaseActivity) mActivity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(b -> {
                    if (b) {
                        saveImg(url);
                    } else {
                        ((BaseFragmentActivity) mActivity).showPermissionSettingsDialog("相机、读写存储卡");
                    }
                });

            }
        });
    }


    /**
     * Builds the file name from the current time in milliseconds plus everything from the URL's
     * last dot, e.g. ".../a.jpg" gives "<millis>.jpg". A URL with no dot makes substring(-1)
     * throw, which lands in the catch below.
     */
    private void saveImg(String url) {
        if (TextUtils.isEmpty(url)) return;

        try {
            String prefix = url.substring(url.lastIndexOf("."));
            String imageName = System.currentTimeMillis() + prefix;
            String filePath = Constants.FILE_PATH + "/SaveImg/" + imageName;
            File fileDir = new File(filePath);
            // If the target is missing, parent folders and an empty file are created first. If it
            // already exists, it is deleted so the bitmap write starts fresh.
            if (!fileDir.exists()) {
                if (!fileDir.getParentFile().exists()) {
                    fileDir.getParentFile().mkdirs();
                }
                fileDir.createNewFile();
            } else {
                fileDir.delete();
            }

            // Glide loads the bitmap asynchronously. Success writes it to filePath and broadcasts
            // a media scan so galleries can see the file. Load failure removes the placeholder
            // file and shows a failure toast.
            Glide.with(mActivity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        if (BitMapUtil.saveBitmapToFile(filePath, resource)) {
                            Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileDir)));
                        } else {
                            Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    fileDir.delete();
                    Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            ErrorReporter.log(e);
            Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Parcelable holder for a URL list and the current URL. The write order must match the read
     * order in the Parcel constructor.
     */
    static public class ImagePreviewParam implements Parcelable {
        public ArrayList<String> urls;
        public String current;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // current is written before urls; the Parcel constructor reads them back in this same
            // order.
            dest.writeString(this.current);
            dest.writeStringList(this.urls);
        }

        public ImagePreviewParam() {
        }

        protected ImagePreviewParam(Parcel in) {
            this.current = in.readString();
            this.urls = in.createStringArrayList();
        }

        /**
         * Required by Parcelable so the framework can rebuild instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<ImagePreviewParam> CREATOR = new Parcelable.Creator<ImagePreviewParam>() {
            @Override
            public ImagePreviewParam createFromParcel(Parcel source) {
                return new ImagePreviewParam(source);
            }

            @Override
            public ImagePreviewParam[] newArray(int size) {
                return new ImagePreviewParam[size];
            }
        };
    }

}
