/*
 * Uploads a downscaled copy of one draft image as a persisted background job that needs a network.
 * onRun tries to scale the picture into a temporary file, and falls back to the original path if
 * scaling fails or gives an empty file. It then hands that file to FileUploader. The listener
 * shares the smallFile field with onRun. On success it writes the returned URL into the image's
 * database row and notifies PublishMulti; on failure it notifies PublishMulti with a failure flag;
 * in both cases it removes the temporary copy.
 */
package com.elrato.mochi.utils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.elrato.mochi.core.App;
import com.elrato.mochi.event.PublishMultiImageEvent;
import com.elrato.mochi.network.FileUploader;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.orm.ImageDetail;
import com.elrato.mochi.ui.publish.PublishMulti;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.SQLException;

public class PublishJob extends Job {

    private static final long serialVersionUID = 268510021L;
    private File smallFile;
    private long draftId;
    private String TAG = PublishJob.class.getSimpleName();
    private String file_path;
    private int publishEntrance;

    public PublishJob(long draftId, String filePath, int publishEntrance) {
        // Priority 1, kept across restarts and run only with a network. The draft id tag lets one
        // draft's jobs be found, and the shared group makes these uploads run one after another.
        super(new Params(1).requireNetwork().persist()
                .addTags("publish_smallImage", String.valueOf(draftId)).groupBy("publish_smallImage"));
        this.file_path = filePath;
        this.draftId = draftId;
        this.publishEntrance = publishEntrance;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        McLog.d(TAG, "小图开始");
        try {
            smallFile = CreateScaledTmpFile.scaleBitMap(getApplicationContext(), file_path);
        } catch (Throwable e) {
            ErrorReporter.log(e);
        }
        // A failed or empty scale leaves smallFile pointing at the source image itself, so the
        // upload still goes ahead at full size.
        if (smallFile == null || !smallFile.exists() || !smallFile.isFile() || smallFile.length() <= 0) {
            smallFile = new File(file_path);
        }
        FileUploader uploader = new FileUploader(App.getInstance().getSpiceManager());
        uploader.upload(FileUploader.FileType.IMAGE, smallFile, new FileUploader.Listener() {

            @Override
            public void onSuccess(String fileUrl) {
                McLog.d(TAG, "小图成功");
                try {
                    int result = DatabaseHelper.getHelper(App.getInstance().getApplicationContext()).getDao(ImageDetail.class)
                            .updateRaw("UPDATE db_publish_image_detail SET smallImageUrl = ?, isUploaded = \"1\" WHERE draftId = ? AND imagePath = ?",
                                    fileUrl, String.valueOf(draftId), file_path);
                    // The event fires only when exactly one row matched both the draft id and the
                    // image path; zero or several matches leave PublishMulti unnotified.
                    if (result == 1) {
                        PublishMulti.checkPublish(new PublishMultiImageEvent(PublishJob.this.draftId, 1, publishEntrance));
                    }
                } catch (SQLException e) {
                    ErrorReporter.log(e);
                }
                //删除临时图片
                if (smallFile.getPath().hashCode() != file_path.hashCode() && smallFile.exists() && smallFile.isFile()) {
                    // Deletion is skipped when smallFile is the fallback original, since both
                    // paths then hash alike.
                    if (smallFile.delete()) {
                        McLog.d(TAG, "小图删除成功");
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                McLog.d(TAG, "小图失败");
                //删除临时图片
                if (smallFile.getPath().hashCode() != file_path.hashCode() && smallFile.exists() && smallFile.isFile()) {
                    smallFile.delete();
                }
                PublishMulti.checkPublish(new PublishMultiImageEvent(PublishJob.this.draftId, 0, publishEntrance));
                MobclickAgent.reportError(App.getInstance().getApplicationContext(), e);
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
        // The delay starts at 1000 ms and doubles on each run, so runs 1, 2 and 3 wait about 1000,
        // 2000 and 4000 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }
}
