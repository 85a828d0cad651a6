/*
 * A job-queue job that streams one URL into a file at the given path and reports each stage
 * through post, which wraps the status in an event. The queue calls onAdded when the job is stored
 * and onRun on a worker thread. It calls onCancel once a run throws, because
 * shouldReRunOnThrowable cancels on the first failure.
 */
package com.elrato.mochi.utils;

import android.os.Handler;
import android.os.Looper;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.elrato.mochi.event.DownLoadEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file once the network is up. Each step is posted as a DownLoadEvent with
 * the URL and the type the job was queued with: 10 queued, 11 started, 12 finished, 13 failed.
 * The events are posted on the main thread, where the screens' onEvent methods show them. A
 * failed download is not retried and leaves no file behind.
 */
public class DownLoadJob extends Job {

    private static final int STATUS_QUEUED = 10;
    private static final int STATUS_STARTED = 11;
    private static final int STATUS_FINISHED = 12;
    private static final int STATUS_FAILED = 13;

    private URL url;
    private String path;
    private int type;

    public DownLoadJob(URL url, String path, int type) {
        // Priority 1, and the job waits until the network is available. The download tag lets jobs
        // be found or cancelled by tag.
        super(new Params(1).requireNetwork().addTags("download"));
        this.url = url;
        this.path = path;
        this.type = type;
    }

    @Override
    public void onAdded() {
        post(STATUS_QUEUED);
    }

    @Override
    public void onRun() throws Throwable {
        post(STATUS_STARTED);
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing folders are created so that FileOutputStream can open the file.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            connection.connect();
            // Any status other than 200 becomes an IOException, so it follows the same path as a
            // network error: the file is removed and the job is cancelled.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            // The stream is closed and nulled before the delete, so the handle is released first
            // and finally does not close it again.
            if (out != null) {
                out.close();
                out = null;
            }
            file.delete();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
        // This is reached only when the whole body has been copied without an exception.
        post(STATUS_FINISHED);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        if (throwable != null) {
            // The cause is logged when there is one, and failure is then reported whatever the
            // cancel reason.
            ErrorReporter.log(throwable);
        }
        post(STATUS_FAILED);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // CANCEL makes the first failure final, with no retry.
        return RetryConstraint.CANCEL;
    }

    private void post(int status) {
        final DownLoadEvent event = new DownLoadEvent(url.toString(), type, status);
        // A Handler on the main looper moves the event off the worker thread that runs onRun.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
