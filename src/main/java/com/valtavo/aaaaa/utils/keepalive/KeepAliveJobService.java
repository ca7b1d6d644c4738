/*
 * Runs one keep-alive check inside a JobScheduler job: onStartJob hands control to a
 * KeepAliveMonitor, which later calls onFinished to release the job.
 */
package com.valtavo.aaaaa.utils.keepalive;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;

public class KeepAliveJobService extends JobService implements KeepAliveListener {
    private JobParameters jobParameters;
    private KeepAliveMonitor monitor;

    public KeepAliveJobService() {
    }

    @Override
    @SuppressLint("HandlerLeak")
    public boolean onStartJob(JobParameters params) {
        // Saved so that onFinished can pass the same parameters to jobFinished.
        jobParameters = params;
        monitor = new KeepAliveMonitor(this);
        monitor.scheduleNextCheck();
        // True keeps the job open while the monitor waits on its handler.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        monitor.stopMonitor(false);
        // False asks the system not to reschedule this job.
        return false;
    }

    @Override
    public final void onFinished() {
        jobFinished(jobParameters, false);
    }
}
