/*
 * Shows the current user's avatar and nickname and lets the user change either. For the avatar, a
 * bottom dialog offers camera or gallery after runtime permission checks. The chosen image goes to
 * the system crop activity, which writes changePhoto.jpg under Constants.getFilePath(). That file
 * is uploaded with FileUploader, and the returned URL is sent in an UpdateUserInfoRequest and then
 * saved to LocalSession. For the nickname, ChangeUserNameActivity is opened and the name it
 * returns is displayed. Request codes 1 (gallery), 2 (camera), 3 (crop) and 4 (name) all come back
 * through onActivityResult.
 */
package com.elrato.mochi.ui.user;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding3.view.RxView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.core.FilesProvider;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.PersonEvent;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.FileUploader;
import com.elrato.mochi.network.user.UpdateUserInfoRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.BitMapUtil;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ProviderUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class CheckOutUserLoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_fist_face;
    private CircleImageView iv_imageitem_one_face;
    private RelativeLayout rl_fist_name;
    private TextView tv_textView_two_name;
    /**
     * Bottom sheet for choosing the photo source; kept so the cancel row and onActivityResult can
     * dismiss it.
     */
    private MyCustomDialog builder;
    private View inflateView;
    /**
     * Null until ChangeUserNameActivity returns a name; when set, it takes precedence over
     * customUserName for the editor and saved state.
     */
    private String name = null;
    /**
     * Set to the server URL after a successful avatar upload; takes precedence over customFaceUrl
     * in saved state.
     */
    private String faceUrl;
    private boolean isUpFaceUrl = false;
    private String customSystemUrl = null;
    private boolean detailsIsChange = false;
    private MyProgressDialog mProgressDialog;
    /**
     * Values loaded from LocalSession in onCreate, or restored from saved state.
     */
    private String customFaceUrl;
    private String customUserName;
    /**
     * Loaded once in onCreate; saveUserInfo changes its face and persists this same object.
     */
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_userlogin_info);
        // init must run first because the lines below write into the views it binds.
        init();
        currentUser = LocalSession.getInstance().getCurrentUser();
        customFaceUrl = currentUser.getFace();
        customUserName = currentUser.getName();
        tv_textView_two_name.setText(customUserName);
        LoadImageUtil.loadStringPath(this, customFaceUrl, iv_imageitem_one_face);
        setTitle("个人资料");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate always reloads custom* from the session, so this branch only runs when the
        // session user has neither a face nor a name. Otherwise the newest values are stored, e.g.
        // name "Kai" returned this session with customUserName "Old" saves customUserName "Kai".
        if (customFaceUrl == null && customUserName == null) {
            outState.putString("name", name);
            outState.putString("faceUrL", faceUrl);
        } else {
            outState.putString("customFaceUrl", faceUrl != null ? faceUrl : customFaceUrl);
            outState.putString("customUserName", name != null ? name : customUserName);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has reloaded custom* again, so it takes the same branch as the save
        // side. The restored values overwrite what onCreate displayed.
        if (customFaceUrl == null && customUserName == null) {
            name = savedInstanceState.getString("name");
            faceUrl = savedInstanceState.getString("faceUrL");
            tv_textView_two_name.setText(name);
            LoadImageUtil.loadStringPath(this, faceUrl, iv_imageitem_one_face);
        } else {
            // In this branch name and faceUrl stay null after recreation; the restored
            // customUserName then prefills the name editor.
            customUserName = savedInstanceState.getString("customUserName");
            customFaceUrl = savedInstanceState.getString("customFaceUrl");
            tv_textView_two_name.setText(customUserName);
            LoadImageUtil.loadStringPath(this, customFaceUrl, iv_imageitem_one_face);
        }
    }

    private void init() {
        rl_fist_face = (RelativeLayout) findViewById(R.id.rl_fist_face);
        iv_imageitem_one_face = (CircleImageView) findViewById(R.id.iv_imageitem_one_face);
        rl_fist_name = (RelativeLayout) findViewById(R.id.rl_fist_name);
        tv_textView_two_name = (TextView) findViewById(R.id.tv_textView_two_name);
        rl_fist_face.setOnClickListener(this);
        rl_fist_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fist_face:
                //底部弹出Dialog
                inflateView = View.inflate(this, R.layout.recomment_linearlayout_dialogcontent, null);

                RelativeLayout rt_tv_takePhoto = (RelativeLayout) inflateView.findViewById(R.id.rt_tv_takePhoto);
                //从相册选择
                RelativeLayout rt_tv_photoPicke = (RelativeLayout) inflateView.findViewById(R.id.rt_tv_photoPicke);

                RelativeLayout tv_cancel = (RelativeLayout) inflateView.findViewById(R.id.tv_cancel);
                // The activity is the cancel row's listener, so its click arrives in the tv_cancel
                // case of this switch.
                tv_cancel.setOnClickListener(this);
                //拍照
                com.jakewharton.rxbinding3.view.RxView.clicks(rt_tv_takePhoto)
                        .compose(new RxPermissions(this)
                                .ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        .subscribe(aBoolean ->
                        {
                            if (aBoolean) {
                                takePhoto();
                            } else {
                                showPermissionSettingsDialog("相机、读写存储卡");
                            }
                        });
                //从相册选取照片
                com.jakewharton.rxbinding3.view.RxView.clicks(rt_tv_photoPicke)
                        .compose(new RxPermissions(this).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                photoPicker();
                            } else {
                                showPermissionSettingsDialog("读写存储卡");
                            }
                        });

                builder = new MyCustomDialog(this, 0, 0, inflateView, R.style.dialog);
                Window dialogWindow = builder.getWindow();
                // Pins the dialog to the bottom edge, horizontally centred.
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                builder.show();
                break;
            case R.id.rl_fist_name:
                Intent intent = new Intent(CheckOutUserLoginActivity.this, ChangeUserNameActivity.class);
                // A name changed earlier in this session is preferred, so the editor opens with
                // what is currently displayed.
                if (name != null) {
                    intent.putExtra("name", name);
                } else {
                    intent.putExtra("name", customUserName);
                }
                // Request code 4 matches the case in onActivityResult that reads the returned
                // name.
                startActivityForResult(intent, 4);
                break;
            case R.id.tv_cancel:
                builder.dismiss();
                break;
        }

    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera writes UserFace.jpg into this folder, so it must exist first.
        pathIsExist();
        //创建一个file，用来存储拍照后的照片
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(Constants.getFilePath(), "/UserFace.jpg");
        if (Build.VERSION.SDK_INT <= 23) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            Uri uriForFile = FilesProvider.getUriForFile(CheckOutUserLoginActivity.this, ProviderUtil.getFileProviderName(this), file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        }
        try {
            // The camera result carries no image data, so case 2 in onActivityResult rebuilds this
            // same path.
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            App.getInstance().showToast("无法打开相机");
        }
    }

    /**
     * 相册选择照片
     */
    private void photoPicker() {
        Intent picIntent = null;
        if (Build.VERSION.SDK_INT < 19) {
            picIntent = new Intent(Intent.ACTION_GET_CONTENT);
            picIntent.setType("image/*");
        } else {
            picIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        try {
            startActivityForResult(picIntent, 1);
        } catch (ActivityNotFoundException e) {
            App.getInstance().showToast("无法打开相册");
        }
    }

    /**
     * 判断路径是否存在，不存在就创建路径
     */
    private void pathIsExist() {
        // mkdirs also creates any missing parent folders; its return value is not checked.
        final File file = new File(Constants.getFilePath());
        if (!file.exists()) {
            //创建文件夹
            file.mkdirs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) { //判断请求码，是为了知道返回的数据是从哪个Activity传回来的
            case 1:
                // Only data is checked, not resultCode; a cancelled pick normally returns null
                // data and does nothing.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) return;
                    startPhotoZoom(uri);
                }
                break;
            case 2:
                //调用相机拍照时
                if (resultCode != RESULT_OK) break;
                File temp = new File(Constants.getFilePath() + "/UserFace.jpg");
                if (Build.VERSION.SDK_INT <= 23) {
                    Uri uri = Uri.fromFile(temp);
                    startPhotoZoom(uri);
                } else {
                    Uri contentUri = FilesProvider.getUriForFile(CheckOutUserLoginActivity.this, ProviderUtil.getFileProviderName(this), temp);
                    startPhotoZoom(contentUri);
                }
                break;
            // Because return-data is false, the crop is expected in the EXTRA_OUTPUT file. A
            // bitmap in the extras, if a crop app supplies one, is written to that same path.
            // setPicToView then uploads whatever exists there.
            case 3:
                if (data != null) {
                    String urlpath = Constants.getFilePath() + "/changePhoto.jpg";
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
                        if (bitmap != null) {
                            BitMapUtil.saveBitmapToFile(urlpath, bitmap);
                        }
                    }
                    //显示图片
                    setPicToView(urlpath);
                }
                break;
            case 4:
                // Backing out of ChangeUserNameActivity gives null data, which leaves the
                // displayed name unchanged.
                if (data != null) {
                    name = data.getStringExtra("intentResourceName");
                    tv_textView_two_name.setText(name);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the photo-source sheet after any result, including those unrelated to it.
        if (builder != null) {
            builder.dismiss();
        }
    }

    /**
     * 开始裁剪
     */
    public void startPhotoZoom(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // From API 24 the input is a content URI, so the crop app needs read and write grants
            // to open it.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 2);
            intent.putExtra("outputX", 330);
            intent.putExtra("outputY", 330);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", false);

            final File file = new File(Constants.getFilePath(), "changePhoto.jpg");

            // Deleting the previous crop means that, if the crop app writes nothing, setPicToView
            // finds no file and reports failure instead of uploading an old image.
            if (file.exists()) {
                file.delete();
            }

            Uri outputUri = null;
            if (Build.VERSION.SDK_INT <= 23) {
                outputUri = Uri.fromFile(file);
            } else {
                outputUri = FilesProvider
                        .getUriForFile(CheckOutUserLoginActivity.this, ProviderUtil.getFileProviderName(this), file);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    outputUri);
            // Grants the output URI to a concrete crop app and targets that app directly.
            grantPermissionFix(intent, outputUri);
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(this, "不支持图片裁剪", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries the activities that handle the crop intent and grants URI access only to the first
     * one. The intent is then pinned to that component and its action cleared. With no match the
     * intent is unchanged, and launching it falls into startPhotoZoom's catch.
     */
    private void grantPermissionFix(Intent intent, Uri outputUri) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // only the first matching crop activity is used
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(null);
            ComponentName comp = new ComponentName(packageName, resolveInfo.activityInfo.name);
            intent.setComponent(comp);
            break;
        }
    }

    //处理显示图片
    private void setPicToView(String patch) {
        // A new progress dialog is created per upload; it stays up until the upload fails or
        // saveUserInfo gets a response.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        customSystemUrl = patch;
        isUpFaceUrl = true;
        detailsIsChange = true;
        final FileUploader uploader = new FileUploader(getSpiceManager());
        final File file = new File(patch);
        // Covers a crop app that wrote no output; the failure is logged with the missing path.
        if (!file.exists()) {
            Toast.makeText(this, "上传失败,请稍后重试", Toast.LENGTH_SHORT).show();
            ErrorReporter.log("Exception :用户上传头像失败,no such file or directory!" + file.getAbsolutePath());
            mProgressDialog.dismiss();
            return;
        }
        // Size and start time feed the Stat upload reports; duration is the elapsed milliseconds
        // cast to int.
        final long filesize = file.length();
        final long start = System.currentTimeMillis();
        uploader.upload(FileUploader.FileType.FACE, file, new FileUploader.Listener() {
            @Override
            public void onSuccess(String url) {
                final int duration = (int)(System.currentTimeMillis() - start);
                Stat.onFileUploadSuccess(getApplicationContext(), FileUploader.FileType.FACE.name(), filesize, duration);
                faceUrl = url;
                // Clears the old avatar before loading the new URL.
                iv_imageitem_one_face.setImageDrawable(null);
                LoadImageUtil.loadStringPath(CheckOutUserLoginActivity.this, faceUrl, iv_imageitem_one_face);
                // The progress dialog remains shown; saveUserInfo dismisses it when the server
                // replies.
                saveUserInfo(faceUrl);
            }

            @Override
            public void onFailed(Throwable e) {
                final int duration = (int)(System.currentTimeMillis() - start);
                Stat.onFileUploadFailed(getApplicationContext(), FileUploader.FileType.FACE.name(), filesize, duration);
                Toast.makeText(CheckOutUserLoginActivity.this.getApplication(), "网络缓慢,是否已开启网络连接!", Toast.LENGTH_SHORT).show();
                MobclickAgent.reportError(getApplicationContext(), e);
                mProgressDialog.dismiss();
            }

            @Override
            public void onProgress(double progress) {

            }
        });
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(String facePath) {
        UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest();
        updateUserInfoRequest.setFace(facePath);
        currentUser.setFace(facePath);
        getSpiceManager().execute(updateUserInfoRequest, new RequestListener<UpdateUserInfoRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(getApplication(), "请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(UpdateUserInfoRequest.Response response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    if (response.isSuccess()) {
                        LocalSession.getInstance().saveCurrentUser(currentUser);
                        EventBus.getDefault().post(new PersonEvent());
                    }
                }
            }
        });
    }
}
