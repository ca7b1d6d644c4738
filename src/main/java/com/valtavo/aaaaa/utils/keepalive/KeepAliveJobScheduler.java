/*
 * Queues a one-shot keep-alive check, using a JobScheduler job that runs KeepAliveJobService on
 * Lollipop and later, or an alarm that starts WakeupService on older releases. KeepAliveMonitor
 * calls back into this class when a check ends with keepalive set, so the checks repeat as a
 * chain.
 */
package com.valtavo.aaaaa.utils.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valtavo.aaaaa.utils.wakeup.WakeupService;
import com.valtavo.ss.utils.crash.CrashReporter;
import com.valtavo.ss.utils.TimeUtils;

public final class KeepAliveJobScheduler {
    public KeepAliveJobScheduler() {
    }

    /**
     * Scheduling again with the same job ID 1001 replaces any pending job, so repeated calls leave
     * one queued check rather than stacking them.
     */
    public static void scheduleKeepAliveJob(Context context) {
        long delay = TimeUtils.toMillis(1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Without the system service nothing is scheduled and the call returns quietly.
            if (scheduler == null) {
                return;
            }
            ComponentName jobComponentName = new ComponentName(context, KeepAliveJobService.class);
            // The job waits at least delay and is due by delay plus the same span again. The
            // override deadline lets it run then even with no unmetered network, and since it is
            // not persisted it is lost on reboot.
            JobInfo.Builder builder = new JobInfo.Builder(1001,
                    jobComponentName)
                    .setMinimumLatency(delay)
                    .setOverrideDeadline(delay + TimeUtils.toMillis(1))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false)
                    .setPersisted(false)
                    .setBackoffCriteria(TimeUtils.toMillis(1), JobInfo.BACKOFF_POLICY_LINEAR)
                    ;
            // A scheduling failure is logged and reported but not rethrown, so a caller such as
            // stopMonitor goes on normally.
            try {
                scheduler.schedule(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.reportException(e);
            }
        } else {
            AlarmManager alarmManager  = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm wakes the device and starts WakeupService, because KeepAliveJobService
            // only runs under JobScheduler. Request code 1001 with FLAG_UPDATE_CURRENT reuses one
            // PendingIntent across calls.
            if (alarmManager != null) {
                // RTC alarms take an absolute wall-clock time
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
                        PendingIntent.getService(context, 1001,
                                new Intent(context, WakeupService.class),
                                PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }
}
