/*
 * Builds the feedback screen: a text box with a live character count, a grid of up to three
 * attached images, and a server-supplied description and QR code that are loaded once the view
 * exists. Submitting checks the text, shows a progress dialog, then uploads the attached images
 * one after another, collecting their URLs into the shared submit request before sending it.
 * Images enter the static mDataList either from the camera, through the file path kept in
 * takePicturePath, or from the picker activity, and both routes return through onActivityResult
 * keyed by request code. The grid adapter is built on the same list, so the grid is refreshed on
 * resume and after a successful submit clears the list.
 */
package com.elrato.mochi.ui.feedback;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.core.FilesProvider;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.network.FileUploader;
import com.elrato.mochi.network.feedback.FeedbackListRequest;
import com.elrato.mochi.network.feedback.FeedbackSubmitRequest;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.publish.ImageChooseActivityNew;
import com.elrato.mochi.ui.view.AlbumGridView;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.utils.DialogUtils;
import com.elrato.mochi.utils.DownLoadDictionaryUtils;
import com.elrato.mochi.utils.KeyBoardUtil;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.McLog;
import com.elrato.mochi.utils.MyOnClickListener;
import com.elrato.mochi.utils.ProviderUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackSubmitFragment extends BaseFragment {
    private final String TAG = FeedbackSubmitFragment.class.getSimpleName();
    private EditText contentEt;
    private RTextView submitBtn;
    private TextView descTv;
    private AlbumGridView picsGv;
    private ImageView qrcodeIv;
    private MyProgressDialog mProgressDialog;
    /**
     * Reused across submissions: its image list is cleared at each publish and refilled with
     * uploaded URLs before the request is sent.
     */
    private FeedbackSubmitRequest submitRequest = new FeedbackSubmitRequest();
    /**
     * Created lazily in load and reset to its first page before each run.
     */
    private FeedbackListRequest mRequest;
    private MyCustomDialog builder;
    private TextView curTextNum;
    /**
     * Set only when the loaded QR code path is non-empty, and read by the long-press save action.
     */
    private String qrcode;
    private FeedbackImageAdapter mAdapter;
    /**
     * Static, so the selected image paths are shared by every instance of this fragment and
     * outlive any one instance; the adapter, the upload chain and the result handler all read or
     * change this one list.
     */
    public static ArrayList<String> mDataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params from the layout file are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_feedback_submit, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentEt = view.findViewById(R.id.et_content);
        contentEt.clearFocus();
        curTextNum = view.findViewById(R.id.tv_Num);
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the characters after each edit. An empty field gets the grey color and 1
                // to 500 characters get the red one, while lengths above 500 match neither branch
                // and keep the last color set.
                int index = contentEt.length();
                if (index == 0) {
                    curTextNum.setTextColor(Color.parseColor("#333333"));
                } else if (index > 0 && index <= 500) {
                    curTextNum.setTextColor(Color.parseColor("#D0021B"));
                }
                curTextNum.setText(String.valueOf(index));
            }
        });
        submitBtn = view.findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View v) {
                MyOnClickListener.setClick(v);
                publish();
            }
        });
        descTv = view.findViewById(R.id.tv_desc);
        qrcodeIv = view.findViewById(R.id.iv_qrcode);

        picsGv = view.findViewById(R.id.gv_images);
        // A transparent selector hides the default press highlight on the grid cells.
        picsGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new FeedbackImageAdapter(getContext(), mDataList);
        picsGv.setAdapter(mAdapter);
        picsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //防止越界
                if (id < 0) {
                    return;
                }
                KeyBoardUtil.closeKeyBoard(getContext());
                // A position equal to the list size is the cell one past the last image, which
                // opens the add-photo menu. For example, with two images, position 2 opens the
                // menu while 0 and 1 open the viewer.
                if (position == getDataSize()) {
                    showPhotoMenu();
                } else {
                    Intent intent = new Intent(getContext(), AllImageViewPagerActivity.class);
                    // The whole list and the tapped index are passed so the viewer can open at
                    // that image.
                    intent.putExtra("image_list", mDataList);
                    intent.putExtra("entrance", 1);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });

        qrcodeIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Storage permission is asked for through the shared permission dialog before the
                // QR image is saved.
                String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                DialogUtils.showPermissionDialog(getActivity(), storagePermissions, "读写存储卡", "", new DialogUtils.OnClickListener() {
                    @Override
                    public void onOkClick() {
                        // Saving runs only when load stored a non-empty QR path, while the app
                        // launch below runs either way.
                        if (qrcode != null && !TextUtils.isEmpty(qrcode)) {
                            DownLoadDictionaryUtils.load(getActivityContext(), qrcode, "", "");
                        }

                        // The SDK client is created and registered, and the external app is opened
                        // only if it is installed, with a toast telling the user to scan the saved
                        // code.
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
                        wxApi.registerApp("YOUR_WX_APP_ID");
                        if (wxApi.isWXAppInstalled()) {
                            App.getInstance().showToast("二维码已保存，请使用微信扫一扫");
                            wxApi.openWXApp();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                // Returning false leaves the long press unconsumed, so the view's other long-click
                // handling can still run.
                return false;
            }
        });
        // Load runs after the views are found, because its callbacks write into descTv and
        // qrcodeIv.
        load();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Uploads the image at index, and on success calls itself with index + 1, so files go up one
     * at a time in list order. When the last one succeeds, request sends the feedback. With three
     * images, indexes 0, 1 and 2 upload in turn, and the third success calls request. An empty URL
     * or a failure ends the chain and dismisses the progress dialog without sending. URLs already
     * collected stay in submitRequest until the next publish clears them.
     */
    private void uploadImages(int index) {
        Stat.event(mContext, "意见反馈", "上传图片");
        final String path = mDataList.get(index);
        File file = new File(path);
        FileUploader uploader = new FileUploader(App.getInstance().getSpiceManager());
        uploader.upload(FileUploader.FileType.IMAGE, file, new FileUploader.Listener() {
            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onSuccess(String url) {
                if (!TextUtils.isEmpty(url)) {
                    McLog.d(TAG, "上传成功");
                    Stat.event(mContext, "意见反馈", "上传图片成功");
                    // URLs are appended in list order, because each upload starts only after the
                    // previous one succeeds.
                    submitRequest.getImages().add(url);
                    //判断是否全部上传完了
                    int newIndex = index + 1;
                    if (newIndex < mDataList.size()) {
                        uploadImages(newIndex);
                    } else {
                        request();
                    }
                } else {
                    App.getInstance().showToast("上传失败");
                    Stat.event(mContext, "意见反馈", "上传图片失败");
                    McLog.d(TAG, "上传失败，url为空");
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                McLog.d(TAG, "上传失败");
                MobclickAgent.reportError(App.getInstance().getApplicationContext(), e);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Entry point for the submit button. It rejects blank or whitespace-only text, opens the
     * progress dialog, and then either starts the upload chain or sends directly. Whichever
     * callback ends the flow closes the dialog opened here.
     */
    private void publish() {
        Stat.event(mContext, "意见反馈", "点击提交反馈");
        // 描述信息为必填，图片选填
        if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
            App.getInstance().showToast("请输入反馈内容");
            Stat.event(mContext, "意见反馈", "请输入反馈内容");
            return;
        }

        // A new dialog is created on each submit and stored in the field, so the upload and
        // request callbacks can dismiss it.
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();

        if (submitRequest == null) {
            submitRequest = new FeedbackSubmitRequest();
        }

        //把现有的图片都删了，因为每次点发布，都是重新提交所有的图片
        submitRequest.getImages().clear();
        // Any attached paths start the upload at index 0, and that chain calls request itself
        // after the last upload. With no images, request is called directly.
        if (mDataList != null && mDataList.size() > 0) {
            //发送前先把文件上传了
            uploadImages(0);
        } else {
            request();
        }
    }

    /**
     * Sends the trimmed text together with whatever image URLs the upload chain added, so it has
     * to run only after every upload has finished.
     */
    private void request() {
        // The text is read again at send time, so edits made while images were uploading are
        // included.
        String content = contentEt.getText().toString().trim();

        submitRequest.setDescription(content);

        getSpiceManager().execute(submitRequest, new RequestListener<FeedbackSubmitRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A transport failure keeps the entered text and images, so the user can submit
                // again.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                App.getInstance().showToast("网络不给力");
                Stat.event(mContext, "意见反馈", "网络不给力");
            }

            @Override
            public void onRequestSuccess(FeedbackSubmitRequest.Response response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Success resets the form: it clears the text, empties the shared image list and
                // refreshes the grid. A rejected response shows the server message if there is
                // one, or a generic message otherwise, and leaves the text and images in place for
                // a retry.
                if (response != null && response.isSuccess()) {
                    if (!TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("反馈成功");
                    }
                    contentEt.setText("");
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    Stat.event(mContext, "意见反馈", "反馈成功");
                } else if (response != null && !TextUtils.isEmpty(response.message)) {
                    App.getInstance().showToast(response.message);
                    Stat.event(mContext, "意见反馈", response.message);
                } else {
                    App.getInstance().showToast("提交失败");
                    Stat.event(mContext, "意见反馈", "提交失败");
                }
            }
        });

    }

    /**
     * Fetches the first page of the feedback list request and uses its data to show or hide the
     * description text and the QR code image. A null response or null data hides both.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new FeedbackListRequest();
        }
        mRequest.resetPage();
        getSpiceManager().execute(mRequest, new RequestListener<FeedbackListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Closes the progress dialog if one exists, though only publish creates it.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onRequestSuccess(FeedbackListRequest.Response response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (response != null && response.getData() != null) {
                    if (!TextUtils.isEmpty(response.getData().getDesc())) {
                        descTv.setVisibility(View.VISIBLE);
                        descTv.setText(response.getData().getDesc());
                    } else {
                        descTv.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(response.getData().getQrcode())) {
                        // The path is kept so a later long press on the image can save it.
                        qrcode = response.getData().getQrcode();
                        qrcodeIv.setVisibility(View.VISIBLE);
                        LoadImageUtil.loadStringPath(getContext(), response.getData().getQrcode(), qrcodeIv);
                    } else {
                        qrcodeIv.setVisibility(View.GONE);
                    }
                } else {
                    descTv.setVisibility(View.GONE);
                    qrcodeIv.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Returns 0 for a null list, so the grid click test still works.
     */
    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 底部弹框
     */
    public void showPhotoMenu() {
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(getContext(), R.layout.recomment_linearlayout_dialogcontent, null);
        // Each photo option in this bottom dialog first asks for its permissions through the
        // permission dialog and starts its action only when OK is chosen.
        RelativeLayout takePhotoBtn = contentView.findViewById(R.id.rt_tv_takePhoto);
        RelativeLayout pickPhotoBtn = contentView.findViewById(R.id.rt_tv_photoPicke);
        RelativeLayout cancelBtn = contentView.findViewById(R.id.tv_cancel);

        // Kept in a field so the cancel handler can dismiss it; each call replaces it with a new
        // dialog.
        builder = new MyCustomDialog(getContext(), 0, 0, contentView, R.style.dialog);
        builder.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        builder.show();
        // Album picking asks for storage only, while the camera row below asks for camera and
        // storage together.
        RxView.clicks(pickPhotoBtn).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                DialogUtils.showPermissionDialog(getActivity(), storagePermissions, "读写存储卡", "", new DialogUtils.OnClickListener() {
                    @Override
                    public void onOkClick() {
                        photoPicker();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        });
        RxView.clicks(takePhotoBtn).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                DialogUtils.showPermissionDialog(getActivity(), cameraPermissions, "相机、读写存储卡", "", new DialogUtils.OnClickListener() {
                    @Override
                    public void onOkClick() {
                        takePhoto();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
    }

    /**
     * Opens the image chooser only while fewer than three images are attached; with three selected
     * it returns without opening anything. The current paths are passed as the default selection,
     * and the chooser's result replaces the list in onActivityResult under request code 258.
     */
    public void photoPicker() {
        int selectedSize = 3 - mDataList.size();
        if (selectedSize <= 0) {
            return;
        }
        Intent intent = new Intent(getContext(), ImageChooseActivityNew.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", 3);
        intent.putExtra("select_count_mode", 1);
        if (mDataList != null && mDataList.size() > 0) {
            intent.putExtra("default_list", mDataList);
        }
        startActivityForResult(intent, 258);
    }


    /**
     * A full-screen popup offering the same two actions, using RxPermissions instead of the
     * permission dialog. Each click requests the permissions and yields one granted flag: granted
     * runs the action and closes the popup, and denied shows the settings dialog naming the
     * permissions.
     */
    public void showPublishMenu() {
        View contentView = View.inflate(getContext(), R.layout.publish_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout takePhoto = contentView.findViewById(R.id.pickPhotoContainer_takePhoto);

        LinearLayout photoAlbum = contentView.findViewById(R.id.pickPhotoContainer_getPhotoFromAlbum);
        // Clicks on the content background close the popup, while the two option rows have their
        // own click handlers.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        RxView.clicks(takePhoto)
                .compose(new RxPermissions(getActivity()).ensure(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .subscribe(granted -> {
                    if (granted) {
                        takePhoto();
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } else {
                        showPermissionSettingsDialog("相机、读写存储卡");
                    }
                });

        RxView.clicks(photoAlbum)
                .compose(new RxPermissions(getActivity())
                        .ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(granted -> {
            if (granted) {
                // The same three-image limit as photoPicker applies; at the limit the popup stays
                // open and nothing starts.
                int selectedSize = 3 - mDataList.size();
                if (selectedSize <= 0) {
                    return;
                }
                Intent intent = new Intent(getContext(), ImageChooseActivityNew.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", 3);
                intent.putExtra("select_count_mode", 1);
                if (mDataList != null && mDataList.size() > 0) {
                    intent.putExtra("default_list", mDataList);
                }
                startActivityForResult(intent, 258);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else {
                showPermissionSettingsDialog("读写存储卡");
            }
        });

        // A transparent background, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        ShapeDrawable sd = new ShapeDrawable(new OvalShape());
        sd.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        popupWindow.setBackgroundDrawable(sd);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // The height is set to fill the parent here, replacing the wrap-content height given in
        // the constructor.
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.ActionBarStyle_Transparent_TitleTextStyle);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Path of the file the camera was told to write, read back in onActivityResult for request
     * code 257.
     */
    private String takePicturePath = "";

    /**
     * Makes a timestamp-named jpg path under the LargeImg folder, remembers it, and asks the
     * camera app to write the picture there.
     */
    public void takePhoto() {
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Constants.FILE_PATH + "/LargeImg/");
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // A new name usually does not exist yet, so the common branch creates the parent folders.
        // An existing file with the same name is deleted, so the camera writes a fresh one.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        takePicturePath = file.getPath();
        Uri photoUri;
        // Up to API 23 a plain file Uri is passed. Newer versions get a content Uri from the file
        // provider, because file Uris shared with another app are rejected there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            photoUri = Uri.fromFile(file);
        } else {
            //通过FilesProvider创建一个content类型的Uri
            photoUri = FilesProvider.getUriForFile(getContext(), ProviderUtil.getFileProviderName(getContext()), file);
        }

        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(takeIntent, 257);
    }

    /**
     * Acts only on results equal to -1, the platform's RESULT_OK value. Camera results (257)
     * append the stored path while fewer than three images are attached and otherwise show the
     * limit toast. Picker results (258) replace the whole list with the returned selection. The
     * grid is not refreshed here; onResume does that after the return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            if (requestCode == 257) {
                // With three images already attached, the new photo is left out of the list even
                // though the camera has written the file.
                if (mDataList.size() < 3 && !TextUtils.isEmpty(takePicturePath)) {
                    mDataList.add(takePicturePath);
                    McLog.d(TAG, "TAKE_PICTURE=" + takePicturePath);
                } else {
                    App.getInstance().showToast("您最多选择3张图片");
                }
            } else if (requestCode == 258) {
                List<String> selectedUrl = data.getStringArrayListExtra("select_result");
                if (selectedUrl != null) {
                    // Clearing before copying makes the picker's result the full new selection,
                    // since the current paths were passed in as its default list.
                    mDataList.clear();
                    for (String url : selectedUrl) {
                        mDataList.add(url);
                        McLog.d(TAG, "PICK_PICTURE=" + url);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid after returning from the camera or picker, because onActivityResult
        // changes mDataList without notifying the adapter.
        mAdapter.notifyDataSetChanged();
    }
}
