/*
 * Uploads one image in the background and routes the resulting URL by a job type fixed at
 * construction. Each constructor picks its own priority, tag and serial group, and sets the type
 * and the ids it needs. onRun measures the original file and uploads it as a LARGE file. For the
 * four course-style types it first scales the image into a temporary file; TYPE_PUBLISH_LARGE
 * keeps the full file. On success it records timing statistics, then either reports the URL to the
 * server against serverId or posts a CourseUploadImageEvent on EventBus. On failure it logs and
 * posts the same event with a null URL.
 */
package com.elrato.mochi.utils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.CourseUploadImageEvent;
import com.elrato.mochi.network.FileUploader;
import com.elrato.mochi.network.post.UploadLargeImageRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PublishLargeImageJob extends Job {
    /**
     * Job kinds stored in type. TYPE_PUBLISH_LARGE reports to the server; the other four get their
     * image scaled before upload and post CourseUploadImageEvent.
     */
    public static final int TYPE_PUBLISH_LARGE = 1;
    public static final int TYPE_PUBLISH_STU = 2;
    public static final int TYPE_PUBLISH_TUTOR = 3;
    public static final int TYPE_PUBLISH_OPEN_COURSE_ASSIGNMENT = 4;
    public static final int TYPE_PUBLISH_CAMP_ASSIGNMENT = 5;

    private static final long serialVersionUID = 256L;
    private int serverId;
    private String filePath;
    private long draftId;
    private String smallUrl;
    private int type;
    private String id;

    /**
     * Used for TYPE_PUBLISH_LARGE; serverId and smallUrl are sent along with the uploaded URL in
     * UploadLargeImageRequest.
     */
    public PublishLargeImageJob(int serverId, long draftId, String filePath, String smallUrl) {
        super(new Params(2).requireNetwork().persist().addTags("publish_large_img").groupBy("publish_large_img"));
        this.serverId = serverId;
        this.filePath = filePath;
        this.draftId = draftId;
        this.smallUrl = smallUrl;
        type = TYPE_PUBLISH_LARGE;
    }

    /**
     * Sets TYPE_PUBLISH_STU with a draftId but leaves id null, so events from this job carry a
     * null id.
     */
    public PublishLargeImageJob(long draftId, String filePath) {
        super(new Params(1).requireNetwork().persist().addTags("publish_review_image").groupBy("publish_review_image"));
        this.filePath = filePath;
        this.draftId = draftId;
        type = TYPE_PUBLISH_STU;
    }

    /**
     * Any type other than 2 to 5 leaves type at 0. The file is then uploaded unscaled, success
     * posts nothing, and failure posts an event with type 0.
     */
    public PublishLargeImageJob(int type, String id, String filePath) {
        super(new Params(1).requireNetwork().persist().addTags("review").groupBy("review"));
        this.filePath = filePath;
        this.id = id;
        if (type == PublishLargeImageJob.TYPE_PUBLISH_TUTOR) {
            this.type = TYPE_PUBLISH_TUTOR;
        } else if (type == PublishLargeImageJob.TYPE_PUBLISH_STU) {
            this.type = TYPE_PUBLISH_STU;
        } else if (type == PublishLargeImageJob.TYPE_PUBLISH_OPEN_COURSE_ASSIGNMENT) {
            this.type = TYPE_PUBLISH_OPEN_COURSE_ASSIGNMENT;
        } else if (type == PublishLargeImageJob.TYPE_PUBLISH_CAMP_ASSIGNMENT) {
            this.type = TYPE_PUBLISH_CAMP_ASSIGNMENT;
        }
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        File file = new File(filePath);
        // Size and start time are taken from the original file before scaling, so the statistics
        // report the source size rather than the uploaded size.
        final long fileSize = file.length();
        final long start = System.currentTimeMillis();
        if (type == TYPE_PUBLISH_STU || type == TYPE_PUBLISH_TUTOR || type == TYPE_PUBLISH_OPEN_COURSE_ASSIGNMENT || type == TYPE_PUBLISH_CAMP_ASSIGNMENT) {
            try {
                file = CreateScaledTmpFile.scaleBitMap(getApplicationContext(), filePath);
            } catch (Throwable e) {
                ErrorReporter.log(e);
            }
            if (file == null || !file.exists() || !file.isFile() || file.length() <= 0) {
                file = new File(filePath);
            }
        }
        FileUploader uploader = new FileUploader(App.getInstance().getSpiceManager());
        uploader.upload(FileUploader.FileType.LARGE, file, new FileUploader.Listener() {
            @Override
            public void onSuccess(String url) {
                McLog.e("publish", "上传成功：" + url);
                // Elapsed milliseconds cast to int; for example, a start of 10000 and a current
                // time of 12500 give 2500.
                int time = (int) (System.currentTimeMillis() - start);
                Stat.onFileUploadSuccess(App.getInstance().getApplicationContext(), FileUploader.FileType
                        .LARGE.name(), fileSize, time);
                switch (type) {
                    case TYPE_PUBLISH_LARGE:
                        // The request's outcome is not awaited; only a failure is counted, as a
                        // publish_failed event.
                        UploadLargeImageRequest request = new UploadLargeImageRequest(serverId, url, smallUrl);
                        App.getInstance().getSpiceManager().execute(request, new RequestListener<UploadLargeImageRequest.Response>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                Stat.onEvent(App.getInstance().getApplicationContext(), "publish_failed");
                            }

                            @Override
                            public void onRequestSuccess(UploadLargeImageRequest.Response response) {
                            }
                        });
                        break;
                    case TYPE_PUBLISH_STU:
                        EventBus.getDefault().post(new CourseUploadImageEvent(TYPE_PUBLISH_STU, id, filePath, url));
                        break;
                    case TYPE_PUBLISH_TUTOR:
                        EventBus.getDefault().post(new CourseUploadImageEvent(TYPE_PUBLISH_TUTOR, id, filePath, url));
                        break;
                    case TYPE_PUBLISH_OPEN_COURSE_ASSIGNMENT:
                        EventBus.getDefault().post(new CourseUploadImageEvent(TYPE_PUBLISH_OPEN_COURSE_ASSIGNMENT, id, filePath, url));
                        break;
                    case TYPE_PUBLISH_CAMP_ASSIGNMENT:
                        EventBus.getDefault().post(new CourseUploadImageEvent(TYPE_PUBLISH_CAMP_ASSIGNMENT, id, filePath, url));
                        break;
                }
            }

            @Override
            public void onFailed(Throwable e) {
                RemoteLogger.info("upload file failed" + (e != null ? e.getMessage() : ""));
                MobclickAgent.reportError(App.getInstance().getApplicationContext(), e);
                McLog.e("publish", "上传失败：" + filePath);
                // Posted for every type, including TYPE_PUBLISH_LARGE; the null URL marks the
                // failure for listeners.
                EventBus.getDefault().post(new CourseUploadImageEvent(type, id, filePath, null));
            }

            @Override
            public void onProgress(double progress) {
            }
        });
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Same backoff as the small-image job: 1000 ms, doubled on each further run, under the
        // limit of 3 from getRetryLimit.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }
}
