/*
 * Downloads lesson files through FileDownloader as one sequential queue per call, and remembers
 * each lesson's task ids so that pause can stop them. Each task carries a lesson id and a message
 * id as tags 0 and 1. A single shared listener reads these tags back and logs every stage. On
 * completed, paused or error it updates the matching Realm records on a new thread and posts an
 * OpenCourseDownLoadEvent on EventBus. pause only reaches tasks whose ids download has stored for
 * that lesson.
 */
package com.elrato.mochi.utils;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.event.OpenCourseDownLoadEvent;
import com.elrato.mochi.realm.objects.OpenCourseCache;
import com.elrato.mochi.realm.objects.OpenCourseMessageCache;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpenCourseDownloadManager {
    private static OpenCourseDownloadManager    instance;
    /**
     * Task ids keyed by lesson id, filled by download and removed by pause; the overload without a
     * lesson stores its ids under a null key, and a second download for the same lesson replaces
     * the earlier list.
     */
    private              HashMap<String
            , List<Integer>> downloads = new HashMap<>();


    private OpenCourseDownloadManager() {
    }

    public static OpenCourseDownloadManager instance() {
        if (instance == null) {
            instance = new OpenCourseDownloadManager();
        }
        return instance;
    }

    /**
     * No lesson, message ids or file names, so every task gets empty tags and the path cache/temp.
     */
    public void download(List<String> urls) {
        download(urls, null, null, null);
    }


    /**
     * urls, msgIds and fileNames are matched by index, so when lessonId is non-null msgIds must be
     * at least as long as urls, and so must fileNames if given; an empty url is skipped but still
     * uses up its index.
     */
    public void download(List<String> urls, final String lessonId, final List<String> msgIds, List<String> fileNames) {
        ErrorReporter.log("[start-download]:lessonId=" + (TextUtils.isEmpty(lessonId) ? "" : lessonId));
        List<BaseDownloadTask> tasks    = new ArrayList<>();
        List<Integer>          taskIds  = new ArrayList<>();
        String                 fileName = "";
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            fileName = fileNames == null ? "" : fileNames.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            BaseDownloadTask task = FileDownloader
                    .getImpl()
                    .create(url);

            String to = Constants.getFilePath() + "/cache/";
            task.setPath(to + (TextUtils.isEmpty(fileName) ? "temp" : fileName), true);

            // The listener calls toString on both tags, so both are always set, to empty strings
            // when there is no lesson.
            if (lessonId != null) {
                task.setTag(0, lessonId);
                task.setTag(1, msgIds.get(i));
            } else {
                task.setTag(0, "");
                task.setTag(1, "");
            }


            tasks.add(task);
            taskIds.add(task.getId());
        }

        // Every task in this call shares downloadListener; progress callbacks are turned off, each
        // task is retried once automatically, and tasks run one after another.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        queueSet.disableCallbackProgressTimes();
        queueSet.setAutoRetryTimes(1);
        queueSet.downloadSequentially(tasks);
        queueSet.start();
        // Stored after the queue starts, replacing any list already held for this lesson id.
        downloads.put(lessonId, taskIds);
    }

    /**
     * Pauses every stored task id for the lesson and drops the entry; a null id returns at once,
     * and an unknown id pauses nothing.
     */
    public void pause(String lessonId) {
        if (lessonId == null) {
            return;
        }

        ErrorReporter.log("[pause-download]:lessonId=" + (TextUtils.isEmpty(lessonId) ? "" : lessonId));
        if (downloads != null) {
            List<Integer> ids = downloads.get(lessonId);
            if (ids != null && ids.size() > 0) {
                for (Integer id : ids) {
                    FileDownloader.getImpl().pause(id);
                }
            }

            downloads.remove(lessonId);
        }
    }

    /**
     * Codes carried in OpenCourseDownLoadEvent; they equal the message statuses the listener
     * writes to Realm (1 completed, 2 error, 3 paused), and each event passes 100 as its last
     * value.
     */
    public static final int DOWNLOAD_COMLETED = 1;
    public static final int DOWNLOAD_FAIL     = 2;
    public static final int DOWNLOAD_PAUSED   = 3;


    /**
     * Shared by every queue this manager starts; each callback first checks that the task's
     * listener is this one and ignores any other task.
     */
    private final FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if(task.getListener() != downloadListener) {
                return;
            }
            String lessonId = task.getTag(0).toString();
            String msgId = task.getTag(1).toString();
            ErrorReporter.log("[pending]:lessonId=" + (TextUtils.isEmpty(lessonId) ? "" : lessonId) + ";msgId=" + (TextUtils.isEmpty(msgId) ? "" : msgId));
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            if(task.getListener() != downloadListener) {
                return;
            }
            String lessonId = task.getTag(0).toString();
            String msgId = task.getTag(1).toString();
            ErrorReporter.log("[connected]:lessonId=" + (TextUtils.isEmpty(lessonId) ? "" : lessonId) + ";msgId=" + (TextUtils.isEmpty(msgId) ? "" : msgId));
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if(task.getListener() != downloadListener) {
                return;
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            if(task.getListener() != downloadListener) {
                return;
            }
            String lessonId = task.getTag(0).toString();
            String msgId    = task.getTag(1).toString();
            ErrorReporter.log("[blockComplete]:lessonId=" + (TextUtils.isEmpty(lessonId) ? "" : lessonId) + ";msgId=" + (TextUtils.isEmpty(msgId) ? "" : msgId));
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            if(task.getListener() != downloadListener) {
                return;
            }
            String lessonId = task.getTag(0).toString();
            String msgId = task.getTag(1).toString();
            ErrorReporter.log("[retry]:lessonId=" + (TextUtils.isEmpty(lessonId) ? "" : lessonId) + ";msgId=" + (TextUtils.isEmpty(msgId) ? "" : msgId));
        }

        // Writes the file path and status 1 to the message whose id equals msgId, then sets the
        // lesson status to 0 once its download count is no higher than its done count. The Realm
        // work runs on a new thread with its own instance, closed in finally, and the event is
        // posted without waiting for that thread.
        @Override
        protected void completed(BaseDownloadTask task) {
            if(task.getListener() != downloadListener) {
                    return;
            }

            final String targetFilePath = task.getTargetFilePath();
            final String lessonId = task.getTag(0).toString();
            final String msgId = task.getTag(1).toString();
            ErrorReporter.log("[completed]:lessonId=" + (TextUtils.isEmpty(lessonId) ? "" : lessonId) + ";msgId=" + (!TextUtils.isEmpty(msgId) ? msgId : ""));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Realm realm = null;
                    try{
                        realm = Realm.getDefaultInstance();

                        OpenCourseCache cache = realm.where(OpenCourseCache.class)
                                .equalTo("lessonId", lessonId)
                                .findFirst();
                        if (cache != null) {
                            // Each matching message is changed in its own transaction.
                            for (int i = 0; i < cache.getMessages().size(); i++) {
                                OpenCourseMessageCache msg = cache.getMessages().get(i);
                                if(msg != null && msg.getId().equals(msgId)){
                                    realm.beginTransaction();
                                    msg.setLocalPath(targetFilePath);
                                    msg.setStatus(1);
                                    realm.commitTransaction();
                                }
                            }

                            // 所有文件都已下载完成
                            if (cache.getDownloadCount() <= cache.getDownloadDoneCount()) {
                                realm.beginTransaction();
                                cache.setStatus(0);
                                realm.commitTransaction();
                            }
                        }
                    }finally {
                        if(realm != null)
                        realm.close();
                    }
                }
            }).start();


            // Both branches post the same completed event with 100, whether the file was reused or
            // freshly downloaded.
            if (task.isReusedOldFile()) {
                EventBus.getDefault().post(new OpenCourseDownLoadEvent(targetFilePath
                        , task.getTag(0).toString()
                        , task.getTag(1).toString()
                        , DOWNLOAD_COMLETED, 100));
            } else {
                EventBus.getDefault().post(new OpenCourseDownLoadEvent(targetFilePath
                        , task.getTag(0).toString()
                        , task.getTag(1).toString()
                        , DOWNLOAD_COMLETED, 100));
            }
        }

        // Looks the message up by id alone, sets status 3 on a new thread, and posts
        // DOWNLOAD_PAUSED straight away.
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if(task.getListener() != downloadListener) {
                return;
            }
            final String targetFilePath = task.getTargetFilePath();
            String lessonId = task.getTag(0).toString();
            final String msgId = task.getTag(1).toString();
            ErrorReporter.log("[paused]:lessonId=" + (TextUtils.isEmpty(lessonId) ? "" : lessonId) + ";msgId=" + (!TextUtils.isEmpty(msgId) ? msgId : ""));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Realm realm = null;
                    try{
                        realm = Realm.getDefaultInstance();

                        OpenCourseMessageCache msg = realm.where(OpenCourseMessageCache.class)
                                .equalTo("id", msgId)
                                .findFirst();
                        // isValid skips a record that has been deleted.
                        if (msg != null && msg.isValid()) {
                            realm.beginTransaction();
                            msg.setStatus(3);
                            realm.commitTransaction();
                        }
                    }finally {
                        if(realm != null)
                            realm.close();
                    }
                }
            }).start();

            EventBus.getDefault().post(new OpenCourseDownLoadEvent(targetFilePath
                    , task.getTag(0).toString()
                    , task.getTag(1).toString()
                    , DOWNLOAD_PAUSED, 100));
        }

        // Mirrors paused, but writes status 2 and posts DOWNLOAD_FAIL.
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if(task.getListener() != downloadListener) {
                return;
            }
            final String targetFilePath = task.getTargetFilePath();
            String lessonId = task.getTag(0).toString();
            final String msgId = task.getTag(1).toString();
            ErrorReporter.log("[error]:lessonId=" + (TextUtils.isEmpty(lessonId) ? "" : lessonId) + ";msgId=" + (!TextUtils.isEmpty(msgId) ? msgId : ""));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Realm realm = null;
                    try{
                        realm = Realm.getDefaultInstance();

                        OpenCourseMessageCache msg = realm.where(OpenCourseMessageCache.class)
                                .equalTo("id", msgId)
                                .findFirst();
                        if (msg != null && msg.isValid()) {
                            realm.beginTransaction();
                            msg.setStatus(2);
                            realm.commitTransaction();
                        }
                    }finally {
                        if(realm != null)
                            realm.close();
                    }
                }
            }).start();

            EventBus.getDefault().post(new OpenCourseDownLoadEvent(targetFilePath
                    , task.getTag(0).toString()
                    , task.getTag(1).toString()
                    , DOWNLOAD_FAIL, 100));
        }

        // warn and progress do nothing beyond the listener check.
        @Override
        protected void warn(BaseDownloadTask task) {
            if(task.getListener() != downloadListener) {
                return;
            }
        }
    };
}
