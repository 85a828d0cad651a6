/*
 * Builds share content and sends it to social platforms through the Umeng ShareAction. There are
 * two ways in. setShareContent stores a UMWeb that postShare hands to a CustomShareBoard, or that
 * performShare sends straight to one platform. share instead takes a Sharable and asks it for
 * per-platform content. An int type picks a web card, image, audio, video or text share. On API 30
 * and up, image shares first request permissions on the main thread, then shareImage downloads the
 * picture with Glide, saves it to a file and shares that file. mShareAction, mProgressDialog and
 * listener are shared by every path, and callback reports the outcome to the last two.
 */
package com.elrato.mochi.ui.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.Sharable;
import com.elrato.mochi.model.UniversalSharable;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.BitMapUtil;
import com.elrato.mochi.utils.ErrorReporter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;

/**
 * 类描述： 分享
 */
public class ShareUtils {

    /**
     * These type values select a branch in performShare and share; any other int falls through to
     * the web-card default.
     */
    public final static int SHARE_DEFAULT = 0;
    public final static int SHARE_IMAGE = 1;
    public final static int SHARE_AUDIO = 2;
    public final static int SHARE_VIDEO = 3;
    public final static int SHARE_TEXT  = 4;

    /**
     * Set only by setShareContent; postShare and performShare show a toast and return while it is
     * still null.
     */
    private UMWeb umWeb;
    /**
     * One ShareAction per instance, reused by every call: each path sets platform, media and
     * callback on it again before calling share().
     */
    private final ShareAction mShareAction;
    private Activity activity;

    /**
     * Created only in share. performShare can still reach callback or shareImage, which dismiss
     * whatever dialog this field last held, and their null checks cover the case where share never
     * ran.
     */
    private MyProgressDialog mProgressDialog;
    private CustomShareBoard.OnShareResultListener listener;

    /**
     * Copied into the UniversalSharable built by postShare; set through setAttachment.
     */
    private String attachment;
    private SHARE_MEDIA [] platforms = null;

    public void setListener(CustomShareBoard.OnShareResultListener listener){
        this.listener = listener;
    }

    /**
     * The plain constructor leaves platforms null. This factory is the only place here that sets
     * it, and postShare reads it.
     */
    public static ShareUtils newInstance(Activity activity, SHARE_MEDIA [] platforms){
        ShareUtils shareUtils = new ShareUtils(activity);
        shareUtils.platforms = platforms;
        return shareUtils;
    }

    public ShareUtils(Activity activity) {
        this.mShareAction = new ShareAction(activity);
        this.activity = activity;
    }

    /**
     * share falls back to this thumbnail when the Sharable returns null for the platform.
     */
    public static final String DEFAULT_IMAGE = "http://images.example/logo_100.png";
    /**
     * Each call replaces the previous content, so the latest call wins for later postShare or
     * performShare calls.
     */
    public void setShareContent(String title, String desc, String url, UMImage image){
        umWeb = new UMWeb(url, title, desc,  image);
    }

    public void postShare(){
        postShare(SHARE_DEFAULT);
    }

    /**
     * Copies title, url, description, attachment and, if present, the thumbnail URL into a
     * UniversalSharable. It then passes that, the type and the platforms from newInstance to a
     * CustomShareBoard and shows it; type is only forwarded here.
     */
    public void postShare(int type){
        if(umWeb == null){
            Toast.makeText(activity, "分享内容无效", Toast.LENGTH_SHORT).show();
            return;
        }
        UniversalSharable sharable = new UniversalSharable();
        sharable.setTitle(umWeb.getTitle());
        sharable.setUrl(umWeb.toUrl());
        sharable.setContent(umWeb.getDescription());
        sharable.setAttachment(attachment);
        if(umWeb.getThumbImage()!=null){
            sharable.setImage(umWeb.getThumbImage().asUrlImage());
        }


        CustomShareBoard customShareBoard = new CustomShareBoard(activity, platforms);
        customShareBoard.setSharable(sharable);
        customShareBoard.setShareType(type);
        customShareBoard.show();
    }


    //以网页卡片分享
    public void performShare(SHARE_MEDIA platform){
        performShare(platform, SHARE_DEFAULT);
    }

    //按类型分享到指定平台
    public void performShare(SHARE_MEDIA platform, int type){

        if(umWeb == null){
            Toast.makeText(activity, "分享内容无效", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = umWeb.toUrl();
        if(!url.contains("?")) url += "?";

        {
            SHARE_MEDIA media = platform;
            switch (media){
                case WEIXIN:
                    url += "&platform=weixin";
                    break;
                case WEIXIN_CIRCLE:
                    url += "&platform=wxcircle";
                    break;
                case QZONE:
                    url += "&platform=qzone";
                    break;
                case QQ:
                    url += "&platform=qq";
                    break;
                case SINA:
                    url += "&platform=sina";
                    break;
            }

        }

        mShareAction.setPlatform(platform);
        switch (type){
            case SHARE_AUDIO:
                // A non-empty url is wrapped as music with the same title and description.
                // Otherwise the untagged web card is shared; the video branch below works the same
                // way.
                if(!TextUtils.isEmpty(umWeb.toUrl())) {

                    UMusic umusic = new UMusic(umWeb.toUrl());
                    umusic.setTitle(umWeb.getTitle());
                    umusic.setDescription(umWeb.getDescription());
                    mShareAction.withMedia(umusic);
                    break;
                }
                mShareAction.withMedia(umWeb);
                break;
            case SHARE_VIDEO:
                if(!TextUtils.isEmpty(umWeb.toUrl())) {

                    UMVideo umVideo = new UMVideo(umWeb.toUrl());
                    umVideo.setTitle(umWeb.getTitle());
                    umVideo.setDescription(umWeb.getDescription());
                    mShareAction.withMedia(umVideo);
                    break;
                }
                mShareAction.withMedia(umWeb);
                break;
            // Text shares carry only the description, not the title or url.
            case SHARE_TEXT:
                mShareAction.withText(umWeb.getDescription());
                break;
            case SHARE_IMAGE:
                // The permission request is posted to the main looper and needs activity to be a
                // BaseActivity, or the cast throws ClassCastException. On refusal the cast is to
                // BaseFragmentActivity instead. On grant, shareImage downloads the thumbnail URL,
                // or fails at once when there is no thumbnail.
                if (Build.VERSION.SDK_INT >= 30){
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run()  {
                            RxPermissions rxPermissions = new RxPermissions((BaseActivity) activity);
                            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                                if (granted) {
                                    shareImage(activity, platform, umWeb.getThumbImage() == null ? null : umWeb.getThumbImage().toUrl());
                                } else {
                                    ((BaseFragmentActivity) activity).showPermissionSettingsDialog("相机、读写存储卡");
                                }
                            });
                        }
                    });
                } else {
                    // Below API 30 the thumbnail is shared directly, and callback's listener
                    // replaces the toast-only one set further down.
                    mShareAction.withMedia(umWeb.getThumbImage());
                    callback(activity, platform);
                }
                // Returning here skips the toast-only listener below, since both image paths
                // register their own through callback or shareImage.
                return;
            case SHARE_DEFAULT:
            default:
                mShareAction.withMedia(new UMWeb(url, umWeb.getTitle(), umWeb.getDescription(), umWeb.getThumbImage()));
                break;

        }

        // Unlike callback, this listener only shows toasts; it neither notifies listener nor
        // dismisses a progress dialog.
        mShareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        }).share();

    }

    /**
     * Shows the progress dialog and logs a click event. It then asks the Sharable for
     * platform-specific thumb, title, content and url, and runs the same type switch as
     * performShare, but with the Sharable's url, which gets no platform tag here.
     */
    public void share(Context context, SHARE_MEDIA platform, Sharable sharable, int type){

        // The dialog is dismissed in callback's three outcomes, on a refused permission, or when
        // shareImage cannot prepare or save the image.
        mProgressDialog = new MyProgressDialog(context);
        mProgressDialog.show();

        Stat.event(context, "分享", "点击分享["+ platform.getName() +"]");
        String thumb = sharable.getSharedThumb(platform);
        // Only null is replaced; an empty thumb string is passed to UMImage unchanged.
        if(thumb == null) thumb = DEFAULT_IMAGE;
        UMImage image = new UMImage(context, thumb);

        String title = sharable.getShareTitle(platform);
        String content = sharable.getShareContent(platform);
        String url = sharable.getShareUrl(platform);
        // Null or empty content becomes the fixed slogan, which is also the text sent for
        // SHARE_TEXT.
        if(TextUtils.isEmpty(content)) content = "墨池——让写字不再是孤单的修行。";

        mShareAction.setPlatform(platform);

        UMWeb web  = new UMWeb(url, title, content, image);
        switch (type){
            case SHARE_AUDIO:
                if(!TextUtils.isEmpty(web.toUrl())) {
                    UMusic umusic = new UMusic(web.toUrl());
                    umusic.setTitle(web.getTitle());
                    umusic.setDescription(web.getDescription());
                    mShareAction.withMedia(umusic);
                    break;
                }
                mShareAction.withMedia(web);
                break;
            case SHARE_VIDEO:
                if(!TextUtils.isEmpty(web.toUrl())) {
                    UMVideo umVideo = new UMVideo(web.toUrl());
                    umVideo.setTitle(web.getTitle());
                    umVideo.setDescription(web.getDescription());
                    mShareAction.withMedia(umVideo);
                    break;
                }
                mShareAction.withMedia(web);
                break;
            case SHARE_TEXT:
                mShareAction.withText(content);
                break;
            case SHARE_IMAGE:
                if (Build.VERSION.SDK_INT >= 30){
                    // thumb is reassigned above, so it is not effectively final; this copy lets
                    // the anonymous Runnable capture it.
                    String img = thumb;
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run()  {
                            // Unlike performShare, a refusal here also calls listener.fail() and
                            // dismisses the dialog, so the caller always hears back.
                            RxPermissions rxPermissions = new RxPermissions((BaseActivity) activity);
                            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                                if (granted) {
                                    shareImage(context, platform, img);
                                } else {
                                    ((BaseActivity) activity).showPermissionSettingsDialog("读写存储卡");
                                    if(listener!=null) listener.fail();
                                    if(mProgressDialog !=null) mProgressDialog.dismiss();
                                }
                            });
                        }
                    });
                } else {
                    mShareAction.withMedia(image);
                    callback(context, platform);
                }
                return;
            case SHARE_DEFAULT:
            default:
                mShareAction.withMedia(web);
                break;
        }

        // Registers the outcome listener and starts the share for the audio, video, text and
        // default branches.
        callback(context, platform);
    }

    /**
     * Each outcome shows a toast on activity, notifies listener, dismisses the dialog and logs a
     * statistics event on context that names the platform. Only onResult counts as success;
     * onError and onCancel both call listener.fail(). onStart does nothing.
     */
    private void callback( Context context, SHARE_MEDIA platform ){
        mShareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                if(listener!=null) listener.success();
                if(mProgressDialog !=null) mProgressDialog.dismiss();

                Stat.event(context, "分享", "分享成功["+ platform.getName() +"]");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                if(listener!=null) listener.fail();
                if(mProgressDialog !=null) mProgressDialog.dismiss();

                Stat.event(context, "分享", "分享失败["+ platform.getName() +"]");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                if(listener!=null) listener.fail();
                if(mProgressDialog !=null) mProgressDialog.dismiss();

                Stat.event(context, "分享", "分享取消["+ platform.getName() +"]");
            }
        }).share();
    }

    public static String getShareUrl(String shareLink, SHARE_MEDIA platform){
        if(TextUtils.isEmpty(shareLink)) return "";
        String shareUrl;
        if(!shareLink.contains("?")) {
            shareUrl = shareLink + "?";
        }else {
            shareUrl = shareLink + "&";
        }
        shareUrl += "platform="+platform.name().toLowerCase();

        // With a logged-in session, the current user's id is appended as the from parameter.
        if(LocalSession.getInstance().hasLogin()) shareUrl += "&from="+LocalSession.getInstance().getCurrentUser().getId();
        return shareUrl;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }



    /**
     * An empty or null img only calls listener.fail() and dismisses the dialog. Any exception thrown
     * while preparing the file is caught below. The catch shows a toast, calls listener.fail() and
     * dismisses the dialog.
     */
    public void shareImage(Context context, SHARE_MEDIA platform, String img){

        if(TextUtils.isEmpty(img)){
            if(listener!=null) listener.fail();
            if(mProgressDialog !=null) mProgressDialog.dismiss();
            return;
        }

        try {
            //获取图片的后缀名
            String tail = img.substring(img.lastIndexOf("."));

            //构建文件名
            String fileName = System.currentTimeMillis() + tail;

            //构建完成路径
            final String filePath = Constants.FILE_PATH + "/" + "ShareImg" + "/" + fileName;

            // An existing file at this path is deleted and a missing one is created empty, along
            // with its parent directories; the bitmap itself is written later in onResourceReady.
            final File fileDir = new File(filePath);
            if(!fileDir.exists()) {
                //----------创建此文件的父目录
                if (!fileDir.getParentFile().exists()) {
                    fileDir.getParentFile().mkdirs();
                }
                //------------创建此文件
                fileDir.createNewFile();
            }else{
                //如果文件存在,删除它
                fileDir.delete();
            }
            //下载图片并保存
            Glide.with(activity).asBitmap().load(img).into(new SimpleTarget<Bitmap>() {
                // Glide loads the image asynchronously, so this method runs after shareImage has
                // returned, and the surrounding catch does not cover it.
                @Override
                public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        // After a successful save, a media-scanner broadcast is sent for the file.
                        // The saved file is then wrapped in a UMImage and shared through callback,
                        // which dismisses the dialog on every outcome.
                        if (BitMapUtil.saveBitmapToFile(filePath, resource)) {
                            //通知图库更新
                            activity.sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + fileDir)));
                            UMImage image = new UMImage(activity, new File(filePath));
                            mShareAction.withMedia(image);
                            callback(context, platform);
                        }else{
                            // A failed save shows a toast, reports failure and dismisses the
                            // dialog, like the catch below.
                            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                            if(listener!=null) listener.fail();
                            if(mProgressDialog !=null) mProgressDialog.dismiss();
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.log(e);
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            if(listener!=null) listener.fail();
            if(mProgressDialog !=null) mProgressDialog.dismiss();
        }

    }
}
