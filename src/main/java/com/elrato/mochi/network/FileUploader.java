/*
 * Uploads a local file to object storage and reports a public URL through a Listener. upload
 * checks the file, builds a dated, per-user, random object key and hands off to uploadToAliyun,
 * which fetches STS credentials through the SpiceManager and then puts the file with the OSS SDK.
 * OSS progress, success and upload failure reach the listener through a main-looper Handler.
 * uploadToQiniu is a separate public path that takes a caller-supplied key and uploads with the
 * Qiniu SDK. The only instance state besides the SpiceManager is the key suffix, which applies to
 * every later upload.
 */
package com.elrato.mochi.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.signer.SignVersion;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.User;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.McLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class FileUploader {

    /**
     * The lower-cased name becomes the second key segment, e.g. IMAGE gives keys under app/image/.
     */
    public enum FileType {
        FACE, IMAGE, LARGE, AUDIO, VIDEO
    }

    /**
     * Receives the outcome of one upload; on the OSS path onProgress gets a percentage between 0
     * and 100.
     */
    public interface Listener {

        public void onSuccess(String fileUrl);

        public void onFailed(Throwable e);

        public void onProgress(double progress);
    }

    /**
     * Runs the token requests; the caller owns its start/stop lifecycle.
     */
    private SpiceManager mSpiceManager;

    /**
     * Appended verbatim to every generated key, e.g. ".jpg"; empty by default, so keys have no
     * extension.
     */
    private String suffix = "";

    public FileUploader(SpiceManager spiceManager) {
        this.mSpiceManager = spiceManager;
    }

    public void upload(FileType type, File file, Listener listener) {
        upload(type, file, null, listener);
    }

    /**
     * Rejects missing input synchronously, otherwise derives the key here and continues on the OSS
     * path.
     */
    public void upload(FileType type, File file, String fileName, Listener listener) {
        // A zero-length file counts as missing, so onFailed runs on the caller's thread before any
        // network call; listener must be non-null on this branch.
        if (file == null || !file.exists() || file.length() == 0) {
            if (file == null) {
                ErrorReporter.log("文件不存在, type:" + type.name());
            } else {
                ErrorReporter.log("文件不存在, type:" + type.name() + ", path:" + file.getAbsolutePath());
            }
            listener.onFailed(new Throwable("文件不存在"));
            McLog.e("FileUploader", "文件不存在, type:" + type.name()
                    + (file == null ? "" : ", path:" + file.getAbsolutePath()));
            return;
        }
        User user = LocalSession.getInstance().getCurrentUser();
        // Stays 0 when no user is logged in, so anonymous uploads share the 0 segment.
        int userId = 0;
        if (user != null) {
            userId = user.getId();
        }

        Date date = new Date(System.currentTimeMillis());
        // No zone or locale is given, so the date folder follows the device defaults.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        // Example: user 42, type IMAGE, suffix ".jpg" gives app/image/<yyyyMMdd>/42/<32 hex
        // chars>.jpg, since the UUID's dashes are stripped.
        String name = "app/" + type.name().toLowerCase() + "/" + sdf.format(date) + "/" + userId + "/" + UUID.randomUUID().toString().replaceAll("-", "") + suffix;
        uploadToAliyun(file, name, listener);
    }

    private void uploadToAliyun(File file, String fileName, Listener listener) {
        // The bucket is left unset; the target bucket is read from the token response, and token
        // reuse happens in AliyunTokenRequest's static cache.
        AliyunTokenRequest request = new AliyunTokenRequest();
        mSpiceManager.execute(request, new RequestListener<AliyunTokenRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Token failure goes to the listener and is also logged to ErrorReporter.
                if (listener != null) {
                    listener.onFailed(spiceException);
                }
                ErrorReporter.log(spiceException);
            }

            @Override
            public void onRequestSuccess(AliyunTokenRequest.Response response) {
                String endpoint = response.endpoint;
                String region = response.region;

                String accessKeyId = response.accessKeyId;
                String accessKeySecret = response.accessKeySecret;
                String accessToken = response.securityToken;

                // Key id, secret and security token must all come from the same token response.
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, accessToken);

                ClientConfiguration conf = new ClientConfiguration();
                // V4 signing; the region from the response is set on the client right after it is
                // built.
                conf.setSignVersion(SignVersion.V4);

                // A new OSS client is created for each upload from the response's endpoint.
                OSSClient oss = new OSSClient(App.getInstance(), endpoint, credentialProvider, conf);
                oss.setRegion(region);

                // Target: bucket from the token response, the generated key, and the local file
                // path.
                PutObjectRequest put = new PutObjectRequest(response.bucket, fileName, file.getAbsolutePath());

                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        if (listener != null) {
                            // Progress is relayed to the main looper so listeners can touch UI.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Double arithmetic, e.g. 512 of 2048 bytes gives
                                    // 512*100.0/2048 = 25.0.
                                    listener.onProgress(currentSize * 100.0 / totalSize);
                                }
                            });
                        }
                    }
                });

                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        if (listener == null) {
                            return;
                        }
                        try {
                            // The URL is built from the key generated here, not from the put
                            // result.
                            final String fileKey = fileName;

                            if (TextUtils.isEmpty(fileKey)) {
                                listener.onFailed(new Exception());
                                return;
                            }

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The returned URL is a fixed host prefix followed by the
                                    // object key.
                                    listener.onSuccess("https://oss.files.example/" + fileKey);
                                }
                            });
                        } catch (Exception e) {
                            // An exception while preparing the URL is still delivered on the main
                            // looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed(e);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        // Neither SDK exception is handed on; the listener gets a bare Exception
                        // on the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(new Exception());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The caller supplies the full key; the token comes from QiniuTokenRequest, which reuses a
     * cached token until its expire time passes.
     */
    public void uploadToQiniu(File file, String fileName, Listener listener) {
        QiniuTokenRequest request = new QiniuTokenRequest();

        mSpiceManager.execute(request, new RequestListener<QiniuTokenRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (listener != null) {
                    listener.onFailed(spiceException);
                }
                ErrorReporter.log(spiceException);
            }

            @Override
            public void onRequestSuccess(QiniuTokenRequest.Response response) {
                // 上传
                Configuration.Builder builder = new Configuration.Builder();
                // Qiniu timeouts are in seconds: 10 to connect, 30 to wait for a response.
                builder.connectTimeout(10);
                builder.responseTimeout(30);
                Configuration config = builder.build();

                UploadManager uploadManager = new UploadManager(config);

                // Only a progress handler is set; the SDK's percent value is passed through
                // without scaling or thread switching.
                UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {

                    @Override
                    public void progress(String key, double percent) {
                        if (listener != null) {
                            listener.onProgress(percent);
                        }
                    }

                }, null);

                // Uploads under fileName with the fetched token; options carries the progress
                // handler.
                uploadManager.put(file, fileName, response.token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject json) {
                        if (listener == null) {
                            return;
                        }
                        // A non-OK ResponseInfo fails with a bare Exception; its details go only
                        // to standard output.
                        if (!info.isOK()) {
                            listener.onFailed(new Exception());
                            System.out.println(info.toString());
                            return;
                        }
                        try {
                            // A missing key or null body throws, and the catch below turns that
                            // into onFailed.
                            String fileKey = json.getString("key");

                            if (TextUtils.isEmpty(fileKey)) {
                                listener.onFailed(new Exception());
                                return;
                            }

                            // URL is a fixed host prefix, then '@', then the key from the
                            // response.
                            listener.onSuccess("https://cdn.files.example/@" + fileKey);
                        } catch (Exception e) {
                            listener.onFailed(e);
                        }

                    }
                }, options);
            }
        });
    }

    /**
     * Affects only keys generated after this call, so set it before upload.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
