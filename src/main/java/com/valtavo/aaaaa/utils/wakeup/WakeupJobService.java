/*
 * Runs a job that posts one wakeup event on an AppExecutors executor, then ends the job without
 * asking for a reschedule.
 */
package com.valtavo.aaaaa.utils.wakeup;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.valtavo.ss.utils.AppExecutors;

public class WakeupJobService extends JobService implements Runnable {
    private JobParameters jobParameters;

    public WakeupJobService() {
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
        AppExecutors.getInstance().executor().execute(this);
        // True because the work goes on off this thread, and run ends the job with jobFinished.
        return true;
    }

    @Override
    public void run() {
        WakeupScheduler.sendWakeupEvent();
        jobFinished(jobParameters, false);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // A job stopped early is dropped, not retried.
        return false;
    }
}
