/*
 * Displays one ImageItem in a fragment: first as a normal image loaded by Glide into a zoomable
 * PhotoView, then in a tiled SubsamplingScaleImageView once a separate large image is cached on
 * disk at a path built from a hash of its URL. render() runs on each resume and starts a HEAD
 * request for the large image's byte size. It falls back to the small image unless a local file at
 * least that large exists. A long press opens a bottom sheet to save the image or fetch the large
 * one, and background tasks report back through a handler that swaps the views. Single taps toggle
 * the host activity's extra views, tracked in isExtraShown.
 */
package com.elrato.mochi.ui.image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jakewharton.rxbinding3.view.RxView;
import com.elrato.mochi.R;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.subsamplingScaleImage.ImageSource;
import com.elrato.mochi.ui.view.subsamplingScaleImage.SubsamplingScaleImageView;
import com.elrato.mochi.utils.DownLoadDictionaryUtils;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FileUtils;
import com.elrato.mochi.utils.MyHash;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The host activity must implement onExtraListener, and setImageItem must be called before the
 * fragment resumes, because render() does nothing while imageItem is null.
 */
public class ImageViewerFragmentNew extends BaseFragment implements View.OnClickListener {
    public final static String TAG = "ImageViewerFragment";
    private ImageItem imageItem;
    private ProgressBar progressBar;
    private SubsamplingScaleImageView imageView;
    private PhotoView smallImageView;
    private onExtraListener onExtraListener;
    private MyCustomDialog myCustomDialog;
    /**
     * Message codes for the handler: size lookup finished, large download succeeded, large
     * download failed.
     */
    private final static int ORIGIN_IMAGE_SIZE = 1;
    private final static int DOWNLOAD_LARGE_IMAGE_SUCCESS = 2;
    private final static int DOWNLOAD_LARGE_IMAGE_FAILED = 3;
    private String image;
    private String large_image;
    private RelativeLayout originalRe;
    private TextView originalTv;
    /**
     * isHasOriginImgUrl means a large URL differing from the small one exists; isHasOriginImg
     * means the large file is now shown in imageView. Together they decide whether the
     * view-original row is offered.
     */
    private boolean isHasOriginImg = false;
    private boolean isHasOriginImgUrl = false;
    private PhotoViewAttacher photoViewAttacher = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_imageviewer, container, false);
        smallImageView = rootView.findViewById(R.id.fragmentImageViewer_smallImg);
        imageView = rootView.findViewById(R.id.fragmentImageViewer_LargeImg);
        // Lets the large image zoom up to 10x, the same limit the PhotoView gets after the small
        // image loads.
        imageView.setMaxScale(10);
        progressBar = rootView.findViewById(R.id.fragmentImageViewer_progressBar);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recovers the item when the fragment is recreated without setImageItem being called
        // again; onViewStateRestored does the same.
        if (savedInstanceState != null) {
            imageItem = savedInstanceState.getParcelable("post");
        }
        // The large view reports its own show and hide of extra views, and the flag is kept in
        // step so taps on the small PhotoView toggle from the same state.
        imageView.setonExtraStatusListener(new SubsamplingScaleImageView.onExtraStatusListener() {
            @Override
            public void onShowExtraView() {
                if (onExtraListener != null) {
                    onExtraListener.onShowExtraView();
                }
                isExtraShown = true;
            }

            @Override
            public void onHideExtraView() {
                if (onExtraListener != null) {
                    onExtraListener.onHideExtraView();
                }
                isExtraShown = false;
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDownLoadDialog();
                return true;
            }
        });
        // Both the ready and loaded callbacks hide the progress bar, so the spinner goes away at
        // the first of them; preview and tile errors leave it as it is.
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                closeProgress();
            }

            @Override
            public void onImageLoaded() {
                closeProgress();
            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {
                closeProgress();
            }

            @Override
            public void onTileLoadError(Exception e) {
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Render runs on every resume, so returning to the fragment repeats the size lookup and
        // the cache check.
        render();
    }

    private void render() {
        if(imageItem == null) {
            return;
        }
        showProgress();
        image = imageItem.getImage();
        large_image = imageItem.getLargeImage();
        if (TextUtils.isEmpty(image)) {
            return;
        }
        // Only a non-empty large URL that differs from the small one enables the original-image
        // path; otherwise the small image is all that is shown.
        if (!TextUtils.isEmpty(large_image) && !TextUtils.equals(image, large_image)) {
            isHasOriginImgUrl = true;
            //拼接图片文件路径
            fileName = MyHash.mixHashStr(large_image);
            // The same path is later used by LargeImgDLAsync to write the file and by the handler
            // to check it.
            fullFilePath = Constants.getFilePath() + "/Origin/" + fileName + ".jpg";
            // The HEAD request runs in the background, so the check below still sees largeFileSize
            // from an earlier lookup (0 before the first one succeeds); the handler repeats the
            // check when the new size arrives.
            new FileLengthAsync().execute(large_image);
            File file = new File(fullFilePath);
            if (largeFileSize > 0 && file.exists() && file.isFile() && file.length() >= largeFileSize) {//判断本地文件是否存在且大小不小于网络文件大小
                showProgress();
                smallImageView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                isHasOriginImg = true;
                // The spinner stays until imageView reports ready, loaded or a load error.
                imageView.setImage(ImageSource.uri(fullFilePath));
            } else {
                loadSmallImg();
                isHasOriginImg = false;
                // This branch is reached with an existing file only when it is shorter than the
                // known size; e.g. a 150000-byte file against 204800 is removed, so view original
                // later starts a fresh download.
                if (largeFileSize > 0 && file.exists()) {
                    //为了减少一致性问题，删除本地可能产生的大小比网络小的非完整文件
                    try {
                        FileUtils.deleteImageFile(fullFilePath);
                    } catch (FileNotFoundException e) {
                        ErrorReporter.log(e);
                    }
                }
            }
        } else {
            loadSmallImg();
        }
    }

    private void loadSmallImg() {
        if (image != null && !TextUtils.isEmpty(image) && smallImageView!= null) {
            // Pan and zoom, tap and long-press handling are attached only once a drawable is
            // ready; on failure only the spinner is hidden.
            Glide.with(getActivityContext())
                    .load(image)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            closeProgress();
                            // Returning false lets Glide go on with its default failure handling
                            // for the target.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            photoViewAttacher = new PhotoViewAttacher(smallImageView);
                            photoViewAttacher.setMaximumScale(10f);
                            photoViewAttacher.update();
                            photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                                @Override
                                public void onViewTap(View view, float x, float y) {
                                    // Each tap flips isExtraShown and tells the host; this is the
                                    // same flag the large view's callbacks set.
                                    if (isExtraShown) {
                                        isExtraShown = false;
                                        if (onExtraListener != null) {
                                            onExtraListener.onHideExtraView();
                                        }
                                    } else {
                                        isExtraShown = true;
                                        if (onExtraListener != null) {
                                            onExtraListener.onShowExtraView();
                                        }
                                    }
                                }
                            });
                            photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("是否下载图片保存至本地")
                                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Saves the large URL when there is one and falls
                                                    // back to the small image URL.
                                                    String imageUrl = imageItem.getLargeImage();
                                                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                                                        DownLoadDictionaryUtils.load(getActivity(),imageUrl,"","");
                                                    } else {
                                                        DownLoadDictionaryUtils.load(getActivity(),imageItem.getImage(),"","");
                                                    }
                                                }
                                            })
                                            .setNegativeButton("取消", null)
                                            .show();
                                    return true;
                                }
                            });
                            closeProgress();
                            // Long press on the small view opens the same bottom sheet as on the
                            // large view.
                            photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showDownLoadDialog();
                                    return true;
                                }
                            });
                            // Returning false lets Glide put the drawable into smallImageView as
                            // usual.
                            return false;
                        }
                    })
                    .into(smallImageView);

        }
    }

    /**
     * Both progress methods need onCreateView to have run, since progressBar is assigned there.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The item is only read when render() runs on the next onResume; setting it does not redraw at
     * once.
     */
    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    public void closeProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored under the key post so onViewCreated and onViewStateRestored can recover it.
        outState.putParcelable("post", imageItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            imageItem = savedInstanceState.getParcelable("post");
        }
    }

    /**
     * Implemented by the host activity to show or hide its extra views around the image.
     */
    public interface onExtraListener {
        void onShowExtraView();

        void onHideExtraView();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time rather than on the
            // first tap.
            onExtraListener = (onExtraListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement onSingleClickListener");
        }
    }

    /**
     * Whether the host's extra views are currently shown; flipped by taps on the small view and
     * set by the large view's callbacks.
     */
    private boolean isExtraShown = false;

    private void showDownLoadDialog() {
        // Inflated without a parent because MyCustomDialog receives it as its content view.
        @SuppressLint("InflateParams") View downLoadView = View.inflate(getActivityContext(), R.layout.dialog_down_load, null);
        RelativeLayout downLoadRt = downLoadView.findViewById(R.id.rt_pic_download);
        RelativeLayout cancelRl = downLoadView.findViewById(R.id.rl_pic_cancel);
        originalRe = downLoadView.findViewById(R.id.rt_pic_checkoriginal);
        originalTv = downLoadView.findViewById(R.id.fragmentImageViewer_originalImg);
        // The view-original row is shown only when a distinct large URL exists and the large file
        // is not already on screen; e.g. a cached original already displayed hides it.
        if (isHasOriginImgUrl) {
            if (isHasOriginImg) {
                originalRe.setVisibility(View.GONE);
            } else {
                originalRe.setVisibility(View.VISIBLE);
            }
        } else {
            originalRe.setVisibility(View.GONE);
        }
        originalRe.setOnClickListener(this);
        // Clicks on the save row first ask for WRITE_EXTERNAL_STORAGE; ensure emits one Boolean
        // per click, so each click leads either to a download or to a permission explanation.
        RxView.clicks(downLoadRt)
                .compose(new RxPermissions((FragmentActivity) mContext).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .subscribe(isGranted -> {
                    if (isGranted) {
                        if (myCustomDialog != null && myCustomDialog.isShowing()) {
                            myCustomDialog.dismiss();
                        }
                        // As with the small-view dialog, an empty large URL makes the save use the
                        // small image.
                        if (large_image != null && !TextUtils.isEmpty(large_image)) {
                            DownLoadDictionaryUtils.load(getActivityContext(),large_image,"","");
                        } else {
                            DownLoadDictionaryUtils.load(getActivityContext(),image,"","");
                        }

                    } else {
                        if (myCustomDialog != null && myCustomDialog.isShowing()) {
                            myCustomDialog.dismiss();
                        }
                        showPermissionSettingsDialog("读写存储卡", "下载大图到存储卡需要读写存储卡权限");
                    }
                });
        cancelRl.setOnClickListener(this);
        // The dialog is built only for a live activity: a null, destroyed (checked on API 17 and
        // later, where isDestroyed exists) or finishing activity gets no sheet, even though the
        // listeners above are already wired to the inflated view.
        if (getActivityContext() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            if (getActivityContext().isDestroyed()) {
                return;
            }
        }
        myCustomDialog = new MyCustomDialog(getActivityContext(), 0, 0,
                downLoadView, R.style.dialog);
        // Anchors the sheet to the bottom centre of the screen.
        Window window = myCustomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        if (getActivityContext().isFinishing()) {
            return;
        }
        myCustomDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Handles sheet rows that use this fragment as their click listener; myCustomDialog must
        // already exist, since each case dismisses it.
        switch (view.getId()) {
            case R.id.rt_pic_download:
                myCustomDialog.dismiss();
                if (large_image != null && !TextUtils.isEmpty(large_image)) {
                    DownLoadDictionaryUtils.load(getActivityContext(),large_image,"","");
                } else {
                    DownLoadDictionaryUtils.load(getActivityContext(),image,"","");
                }
                break;
            case R.id.rt_pic_checkoriginal:
                myCustomDialog.dismiss();
                showProgress();
                // Downloads the large image into fullFilePath in the background; the handler swaps
                // the views when it finishes.
                new LargeImgDLAsync().execute(large_image);
                break;
            case R.id.rl_pic_cancel:
                myCustomDialog.dismiss();
                break;
        }
    }


    /**
     * Streams the large image URL into fullFilePath and reports the outcome to the handler;
     * render() must have set fullFilePath first.
     */
    public class LargeImgDLAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            String imageUrl = strings[0];
            HttpURLConnection connection = null;
            BufferedInputStream bis = null;
            FileOutputStream fileOutputStream = null;

            try {
                int byteRead;
                // 8096-byte buffer; each write uses only the byteRead bytes that the read actually
                // filled.
                byte[] b = new byte[8096];
                URL url = new URL(imageUrl);

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                bis = new BufferedInputStream(connection.getInputStream());
                File originFile = new File(fullFilePath);
                // Missing parent folders are created first; an existing, possibly partial file is
                // removed before the stream recreates it.
                if (!originFile.exists()) {

                    File Filefolder = originFile.getParentFile();
                    if (!Filefolder.exists()) { //如果该文件夹不存在，则进行创建
                        Filefolder.mkdirs();//创建文件夹
                    }

                    originFile.createNewFile();
                } else {
                    originFile.delete();
                }

                fileOutputStream = new FileOutputStream(fullFilePath);

                while ((byteRead = bis.read(b)) != -1) {
                    fileOutputStream.write(b, 0, byteRead);
                }
                fileOutputStream.close();
                bis.close();
                connection.disconnect();
            } catch (IOException e) {
                ErrorReporter.log(e);
                closeQuietly(fileOutputStream);
                closeQuietly(bis);
                if (connection != null) {
                    connection.disconnect();
                }
                if (fileOutputStream != null) {
                    new File(fullFilePath).delete();
                }
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread; the result goes on as a handler message, so
            // all view swaps happen in one place.
            if (result) {
                handler.sendEmptyMessage(DOWNLOAD_LARGE_IMAGE_SUCCESS);
            } else {
                handler.sendEmptyMessage(DOWNLOAD_LARGE_IMAGE_FAILED);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Close errors are logged, not rethrown, so the error path goes on to release the next
     * resource.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            ErrorReporter.log(e);
        }
    }

    private String fileName;
    private String fullFilePath;
    /**
     * Written on a background thread by FileLengthAsync and read on the main thread by render();
     * it is 0 until the first lookup succeeds.
     */
    private int largeFileSize;

    @SuppressLint("StaticFieldLeak")
    public class FileLengthAsync extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("HEAD");        //"HEAD"查询头信息，而"GET"会查询文件具体信息
                connection.connect();
                // getContentLength gives -1 when the server sends no length, and after an
                // exception the field keeps its earlier value; either way the handler ignores
                // sizes that are not above 0.
                largeFileSize = connection.getContentLength();
                connection.disconnect();
            } catch (MalformedURLException e) {
                ErrorReporter.log(e);
            } catch (IOException e) {
                ErrorReporter.log(e);
            }
            return largeFileSize;
        }

        @Override
        protected void onPostExecute(Integer fileSize) {
            // The size is carried as arg1 of an ORIGIN_IMAGE_SIZE message.
            Message msg = new Message();
            msg.what = ORIGIN_IMAGE_SIZE;
            msg.arg1 = fileSize;
            handler.sendMessage(msg);
            super.onPostExecute(fileSize);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; all three message types change
     * the views here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == ORIGIN_IMAGE_SIZE) {
                FileUtils.formatSize(message.arg1);
                // Acts only on a positive size while a large URL exists and the large file is not
                // shown yet; e.g. with size 204800, a cached file of 204800 bytes or more switches
                // to imageView, and a 150000-byte file leaves the small image in place.
                if (message.arg1 > 0 && isHasOriginImgUrl && !isHasOriginImg) {
                    File file = new File(fullFilePath);
                    if (file.isFile() && file.length() >= message.arg1) {
                        showProgress();
                        smallImageView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        isHasOriginImg = true;
                        imageView.setImage(ImageSource.uri(fullFilePath));
                    }
                }
            } else if (message.what == DOWNLOAD_LARGE_IMAGE_SUCCESS) {
                smallImageView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                closeProgress();
                isHasOriginImg = true;
                // This path is the same as fullFilePath, rebuilt from fileName.
                imageView.setImage(ImageSource.uri(Constants.getFilePath() + "/Origin/" + fileName + ".jpg"));
            } else if (message.what == DOWNLOAD_LARGE_IMAGE_FAILED) {
                // A failed download brings back the small image view and hides the spinner.
                smallImageView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                closeProgress();
            }
            // Returning false also passes the message to Handler.handleMessage, which does nothing
            // for this plain Handler.
            return false;
        }
    });
}
