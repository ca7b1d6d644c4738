/*
 * Queues one wakeup about an hour ahead and posts the Token event that a wakeup delivers. It uses
 * JobScheduler on Lollipop and later and an inexact alarm before that, and both WakeupJobService
 * and WakeupService call sendWakeupEvent when they run.
 */
package com.valtavo.aaaaa.utils.wakeup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valtavo.aaaaa.settings.Token;
import com.valtavo.ss.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

public final class WakeupScheduler {

    public static void scheduleWakeupJob(Context context) {
        // 3,600,000 ms plus a random 0 to 59 ms, for example 3,600,042 ms.
        long delay = 3600 * 1000 + new Random().nextInt(60);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler == null) {
                return;
            }
            ComponentName jobComponentName = new ComponentName(context, WakeupJobService.class);
            // Job ID 1000 keeps this apart from keep-alive job 1001, and scheduling again replaces
            // a pending wakeup. Persisting keeps it across reboots, and a failed run is retried
            // with a linear backoff that starts at one hour.
            JobInfo.Builder builder = new JobInfo.Builder(1000,
                    jobComponentName)
                    .setMinimumLatency(delay)
                    .setOverrideDeadline(delay + TimeUtils.toMillis(1))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false)
                    .setPersisted(true)
                    .setBackoffCriteria(1000 * 3600, JobInfo.BACKOFF_POLICY_LINEAR)
                    ;
            // Scheduling errors are only printed.
            try {
                scheduler.schedule(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AlarmManager alarmManager  = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // RTC alarms take an absolute wall-clock time
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay,
                        PendingIntent.getService(context, 1000,
                                new Intent(context, WakeupService.class),
                                PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    public static void sendWakeupEvent() {
        // Posts on the default greenrobot EventBus rather than HermesEventBus, so only subscribers
        // of that bus receive the Token.
        EventBus.getDefault().post(new Token());
    }

}
