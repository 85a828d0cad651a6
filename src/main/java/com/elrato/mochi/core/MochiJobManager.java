/*
 * Subclasses the job queue's JobManager, passing only the Configuration argument to its superclass
 * constructor.
 */
package com.elrato.mochi.core;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;

public class MochiJobManager extends JobManager {

    public MochiJobManager(Context appContext, Configuration configuration) {
        super(configuration);
    }
}
