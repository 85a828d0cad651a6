/*
 * Shows one image full screen and lets the user step up to its original. The intent's "image" URL
 * is loaded with Glide into a zoomable PhotoView. When a different "large_image" URL is given, a
 * background HEAD request fetches the original's size for the button label, and an original
 * already cached under a hashed file name is shown in the tile-based SubsamplingScaleImageView
 * instead. Tapping the button downloads the original on a background task, and both tasks report
 * back through a main-thread Handler that switches the two views and the button. The flags
 * isHasOriginImg, isHasOriginImgUrl and isExtraShown are shared by the listeners and the Handler,
 * and decide whether the button fades.
 */
package com.elrato.mochi.ui.image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrato.mochi.R;
import com.elrato.mochi.core.Config;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.subsamplingScaleImage.ImageSource;
import com.elrato.mochi.ui.view.subsamplingScaleImage.SubsamplingScaleImageView;
import com.elrato.mochi.utils.AnimationUtils;
import com.elrato.mochi.utils.DownLoadDictionaryUtils;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FileUtils;
import com.elrato.mochi.utils.MyHash;

import java.io.BufferedInputStream;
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
 *
 * 图片详情的界面，显示图片大图
 */
public class LargeImageActivity extends BaseActivity {

    private SubsamplingScaleImageView imageView; //大图显示控件
    private PhotoView smallImageView; //小图显示控件
    /**
     * Button that starts the original download; the Handler fills its label with the original's
     * size, and taps fade it in or out only while no original is shown and a distinct original URL
     * exists.
     */
    private TextView originalBtn;

    /**
     * URL from the intent extra "image", loaded into the small view; large_image holds the
     * "large_image" extra, the original.
     */
    private String image;
    private String large_image;
    /**
     * Set only when a distinct original URL exists: fileName is the hash of large_image and
     * fullFilePath is Constants.getFilePath() + "/Origin/" + fileName + ".jpg", otherwise both
     * stay null.
     */
    private String fullFilePath;
    private String fileName;

    /**
     * True while the large view shows a cached or downloaded original; the Handler clears it again
     * when the cached file proves shorter than the server size.
     */
    private boolean isHasOriginImg = false;
    /**
     * True only when large_image is non-empty and differs from image; with isHasOriginImg it gates
     * every fade of originalBtn.
     */
    private boolean isHasOriginImgUrl = false;
    private ProgressBar progressBar;
    /**
     * Replaced by a new attacher each time Glide delivers the small image.
     */
    private PhotoViewAttacher mAttacher = null;
    /**
     * Whether originalBtn is currently faded in; both views' tap handling flip it, and it is
     * flipped even when no fade runs, so the two stay in step.
     */
    private boolean isExtraShown = false;
    /**
     * what codes of the messages the background tasks post to handler.
     */
    private final static int ORIGIN_IMAGE_SIZE = 1;

    private final static int DOWNLOAD_LARGE_IMAGE_SUCCESS = 2;

    private final static int DOWNLOAD_LARGE_IMAGE_FAILED = 3;

    /**
     * Written on the background thread by FileLengthAsync and read by onCreate's cache check; it
     * stays 0 until the HEAD request returns, keeps its old value on an exception, and becomes -1
     * when the server sends no length.
     */
    private int largeFileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden only when Config.IS_LARGER_THAN_API_11 is false.
        if (!Config.IS_LARGER_THAN_API_11) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        setContentView(R.layout.fragment_imageviewer);

        smallImageView = findViewById(R.id.fragmentImageViewer_smallImg);
        imageView = findViewById(R.id.fragmentImageViewer_LargeImg);
        // Allows zooming the original up to ten times, the same limit mAttacher sets on the small
        // view.
        imageView.setMaxScale(10f);

        originalBtn = findViewById(R.id.fragmentImageViewer_originalImg);
        progressBar = findViewById(R.id.fragmentImageViewer_progressBar);

        // The large view reports when its extra views should show or hide; the button only fades
        // when it could still be useful.
        imageView.setonExtraStatusListener(new SubsamplingScaleImageView.onExtraStatusListener() {
            @Override
            public void onShowExtraView() {
                if (!isHasOriginImg && isHasOriginImgUrl) {
                    AnimationUtils.FadeInAnim(originalBtn);
                }
                isExtraShown = true;
            }

            @Override
            public void onHideExtraView() {
                if (!isHasOriginImg && isHasOriginImgUrl) {
                    AnimationUtils.FadeOutAnim(originalBtn);
                }
                isExtraShown = false;
            }
        });

        // The spinner is closed whether the original loads or fails, so it never stays up after
        // showProgress in onCreate or in the button handler.
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {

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

        // Long press offers a download of the original, falling back to the small image URL when
        // large_image is null or empty.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(LargeImageActivity.this)
                        .setTitle("是否下载图片保存至本地")
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (large_image != null && !TextUtils.isEmpty(large_image)) {
                                    DownLoadDictionaryUtils.load(LargeImageActivity.this, large_image, "", "");
                                } else {
                                    DownLoadDictionaryUtils.load(LargeImageActivity.this, image, "", "");
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                return true;
            }
        });

        // A click on either view closes the screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        smallImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Listeners are set before the extras are read, so an empty image still leaves a screen
        // that can be closed.
        image = getIntent().getStringExtra("image");
        large_image = getIntent().getStringExtra("large_image");

        // Without an image URL nothing is loaded and no task starts.
        if (TextUtils.isEmpty(image)) {
            return;
        }

        // An original equal to the small image adds nothing, so only a distinct URL enables the
        // button and the cache.
        if (!TextUtils.isEmpty(large_image) && !TextUtils.equals(image, large_image)) {
            isHasOriginImgUrl = true;
            // The hash gives a file name that stays the same for the same URL, so a later visit
            // finds the same cached file.
            fileName = MyHash.mixHashStr(large_image);
            fullFilePath = Constants.getFilePath() + "/Origin/" + fileName + ".jpg";

            // The size request runs in the background. When it finishes it updates the button text
            // and drops a cached original shorter than that size (see handler).
            new FileLengthAsync().execute(large_image);

            originalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    originalBtn.setVisibility(View.GONE);
                    new LargeImgDLAsync().execute(large_image);
                }
            });

            File file = new File(fullFilePath);

            // largeFileSize is usually still 0 here because the size request has just started, so
            // any existing file passes; the Handler repeats the check once the real size arrives.
            if (file.exists() && file.isFile() && file.length() >= largeFileSize) {
                showProgress();
                smallImageView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                isHasOriginImg = true;

                originalBtn.setVisibility(View.GONE);

                imageView.setImage(ImageSource.uri(fullFilePath));
            } else {
                // Reached when no usable file exists; a leftover entry at that path is deleted so
                // a later download starts fresh.
                loadSmallImg();

                // 删除原文件
                if (file.exists()) {
                    try {
                        FileUtils.deleteImageFile(fullFilePath);
                    } catch (FileNotFoundException e) {
                        ErrorReporter.log(e);
                    }
                }
            }
        } else {
            // With no distinct original the small image is the only one shown and the button stays
            // unused.
            loadSmallImg();
        }
    }

    /**
     * 加载小图
     */
    private void loadSmallImg() {
        // Nothing loads when image is null or empty; onCreate returns before this in that case,
        // but the Handler calls it again too.
        if (image != null && !TextUtils.isEmpty(image) && smallImageView != null) {
            Glide.with(this)
                    .load(image)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its own failure handling; only
                            // the spinner is closed here.
                            closeProgress();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                // A fresh attacher is built around the view after the drawable is
                                // ready, so zoom, tap and long press work on the loaded image.
                                mAttacher = new PhotoViewAttacher(smallImageView);
                                mAttacher.setMaximumScale(10f);
                                mAttacher.setOnViewTapListener(
                                        new PhotoViewAttacher.OnViewTapListener() {
                                            @Override
                                            public void onViewTap(View view, float v, float v1) {
                                                // Tap toggles the button like the large view's extra
                                                // listener does, for example shown then hidden then
                                                // shown on three taps.
                                                if (isExtraShown) {
                                                    if (!isHasOriginImg && isHasOriginImgUrl) {
                                                        AnimationUtils.FadeOutAnim(originalBtn);
                                                    }
                                                    isExtraShown = false;
                                                } else {
                                                    if (!isHasOriginImg && isHasOriginImgUrl) {
                                                        AnimationUtils.FadeInAnim(originalBtn);
                                                    }
                                                    isExtraShown = true;
                                                }
                                            }
                                        });

                                mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // The dialog is skipped once the activity is finishing,
                                        // since it cannot be shown then.
                                        if (!isFinishing()) {
                                            new AlertDialog.Builder(LargeImageActivity.this)
                                                    .setTitle("是否下载图片保存至本地")
                                                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (large_image != null && !TextUtils.isEmpty(large_image)) {
                                                                DownLoadDictionaryUtils.load(LargeImageActivity.this, large_image, "", "");
                                                            } else {
                                                                DownLoadDictionaryUtils.load(LargeImageActivity.this, image, "", "");
                                                            }
                                                        }
                                                    }).setNegativeButton("取消", null).show();
                                        }
                                        return true;
                                    }
                                });

                                // Makes the attacher recompute its matrix for the drawable just
                                // set.
                                mAttacher.update();
                                closeProgress();
                            // false lets Glide still put the drawable into smallImageView itself.
                            return false;
                        }
                    })
                    .into(smallImageView);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void closeProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Fetches the original's byte length with a HEAD request, so no body is downloaded, and posts
     * it to handler.
     */
    public class FileLengthAsync extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            String largeImg = params[0];
            try {
                URL url = new URL(largeImg);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("HEAD");
                conn.connect();
                // getContentLength returns -1 when the server sends no length, which the Handler's
                // later check skips because it needs a value above 0.
                largeFileSize = conn.getContentLength();
                conn.disconnect();
            } catch (MalformedURLException e) {
                ErrorReporter.log(e);
            } catch (IOException e) {
                ErrorReporter.log(e);
            }
            // Returns the shared field, so after an exception the message carries its previous
            // value, normally 0.
            return largeFileSize;
        }

        @Override
        protected void onPostExecute(Integer fileSize) {
            // onPostExecute runs on the main thread; the size travels in arg1, so lengths above
            // the int range cannot be carried.
            Message message = new Message();
            message.what = ORIGIN_IMAGE_SIZE;
            message.arg1 = fileSize;
            handler.sendMessage(message);
            super.onPostExecute(fileSize);
        }
    }

    /**
     * Downloads the original and reports success or failure to handler, which switches the views.
     */
    public class LargeImgDLAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            String fileUrl = strings[0];
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            // Bytes go to a ".tmp" file beside the target so fullFilePath only ever holds a
            // finished download.
            File file = new File(fullFilePath + ".tmp");
            try {
                // Each read takes at most 8096 bytes, so a 20,000-byte body needs at least three
                // writes.
                byte[] fileByte = new byte[8096];
                int readLen;
                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                bis = new BufferedInputStream(conn.getInputStream());

                // A missing temporary file gets its parent folders created first. An existing one
                // is deleted, and FileOutputStream below creates the file again, so old bytes are
                // never kept. Only a complete download is moved to fullFilePath.
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                } else {
                    file.delete();
                }
                fos = new FileOutputStream(file);

                while ((readLen = bis.read(fileByte)) != -1) {
                    fos.write(fileByte, 0, readLen);
                }

                // The stream is closed and nulled before the rename so the file is complete and
                // finally does not close it twice.
                fos.close();
                fos = null;
                // An older file at the target is removed first because renameTo may fail when the
                // target exists.
                File target = new File(fullFilePath);
                if (target.exists()) {
                    target.delete();
                }
                // A failed rename counts as a failed download, so the catch deletes the temporary
                // file and returns false.
                if (!file.renameTo(target)) {
                    throw new IOException("Cannot move " + file);
                }
            } catch (IOException e) {
                ErrorReporter.log(e);
                file.delete();
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        ErrorReporter.log(e);
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        ErrorReporter.log(e);
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean downSuccess) {
            // Success shows the original in the large view; failure brings back the small view and
            // the button.
            if (downSuccess) {
                handler.sendEmptyMessage(DOWNLOAD_LARGE_IMAGE_SUCCESS);
            } else {
                handler.sendEmptyMessage(DOWNLOAD_LARGE_IMAGE_FAILED);
            }
            super.onPostExecute(downSuccess);
        }
    }

    /**
     * Built during activity construction on the main thread, so its callback runs there and may
     * touch the views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == ORIGIN_IMAGE_SIZE) {
                // The label shows the size formatted by FileUtils.formatSize.
                String originImgSize = FileUtils.formatSize((long) message.arg1);
                originalBtn.setText("查看原图 (" + originImgSize + ")");
                // Only now is the original's size known: a cached original shorter than it is
                // incomplete, so it is deleted and the small image is shown with the button.
                File cached = new File(fullFilePath);
                // For example, a server size of 2,000,000 bytes against a cached 1,500,000-byte
                // file deletes that file and goes back to the small image; a size of 0 or -1 skips
                // the check.
                if (isHasOriginImg && message.arg1 > 0 && cached.length() < message.arg1) {
                    cached.delete();
                    isHasOriginImg = false;
                    imageView.setVisibility(View.GONE);
                    smallImageView.setVisibility(View.VISIBLE);
                    originalBtn.setVisibility(View.VISIBLE);
                    loadSmallImg();
                }
            } else if (message.what == DOWNLOAD_LARGE_IMAGE_SUCCESS) {
                // Swaps to the large view and hides the button, as onCreate does for an already
                // cached original.
                smallImageView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                closeProgress();
                isHasOriginImg = true;
                originalBtn.setVisibility(View.GONE);
                // The path is rebuilt from the same pieces as fullFilePath, the file that
                // LargeImgDLAsync just renamed into place.
                imageView.setImage(ImageSource.uri(Constants.getFilePath() + "/Origin/" + fileName + ".jpg"));
            } else if (message.what == DOWNLOAD_LARGE_IMAGE_FAILED) {
                // The button is shown again so the user can retry the download.
                smallImageView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                closeProgress();
                originalBtn.setVisibility(View.VISIBLE);
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });
}
