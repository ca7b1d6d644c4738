/*
 * Tests the keep-alive, wakeup and notification services in Robolectric. The test object
 * subscribes to both EventBus and HermesEventBus and records each Token and notification action in
 * events. setUp cancels every pending job first, so pending-job checks see only what the test
 * scheduled, and the main ShadowLooper moves fake time forward for the timed services.
 */
package com.valtavo.aaaaa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.github.shadowsocks.App;
import com.github.shadowsocks.NotificationMsgReceiverService;
import com.github.shadowsocks.event.NotificationActionEvent;
import com.valtavo.aaaaa.settings.FlagState;
import com.valtavo.aaaaa.settings.Token;
import com.valtavo.aaaaa.utils.keepalive.KeepAliveJobService;
import com.valtavo.aaaaa.utils.wakeup.WakeupJobService;
import com.valtavo.aaaaa.utils.wakeup.WakeupScheduler;
import com.valtavo.aaaaa.utils.wakeup.WakeupService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xiaofei.library.hermeseventbus.HermesEventBus;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Thread-safe list, because the wakeup job test waits in real time without idling the main
     * looper, so its Token can arrive from another thread.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private JobScheduler jobs;
    private ShadowLooper main;

    @Subscribe
    public void onToken(Token token) {
        events.add(token);
    }

    @Subscribe
    public void onAction(NotificationActionEvent event) {
        events.add(event.action);
    }

    /**
     * Registering on both buses catches posts from either. tearDown must unregister, or objects
     * from earlier tests would keep receiving events.
     */
    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        HermesEventBus.getDefault().register(this);
        jobs = App.mcontext.getSystemService(JobScheduler.class);
        // App start schedules jobs 1000 and 1001, so they are cancelled to make the absence checks
        // meaningful.
        jobs.cancelAll();
        main = shadowOf(Looper.getMainLooper());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        HermesEventBus.getDefault().unregister(this);
    }

    @Test
    public void keepAliveReschedulesAfterThreeSilentChecks() {
        KeepAliveJobService service = Robolectric.buildService(KeepAliveJobService.class).create().get();
        // Returning true means the job keeps running after onStartJob returns and is finished
        // later.
        assertTrue(service.onStartJob(null));
        // With no FlagState posted, nothing is scheduled or finished at 89 seconds. One more
        // second, 90 in all, fits three 30-second checks and reschedules job 1001.
        main.idleFor(Duration.ofSeconds(89));
        assertNull(jobs.getPendingJob(1001));
        assertFalse(shadowOf(service).getIsJobFinished());

        main.idleFor(Duration.ofSeconds(1));
        assertEquals(KeepAliveJobService.class.getName(),
                jobs.getPendingJob(1001).getService().getClassName());
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void keepAliveFollowsFlagState() {
        // Order matters: jobs are not cancelled between rounds, so the disabled round must run
        // first for its null check to hold.
        for (boolean enabled : new boolean[]{false, true}) {
            KeepAliveJobService service = Robolectric.buildService(KeepAliveJobService.class).create().get();
            service.onStartJob(null);
            FlagState state = new FlagState();
            state.enabled = enabled;
            HermesEventBus.getDefault().post(state);
            // A posted FlagState ends the job within 30 seconds, and the job reschedules only when
            // enabled.
            main.idleFor(Duration.ofSeconds(30));
            assertTrue(shadowOf(service).getIsJobFinished());
            assertEquals(enabled, jobs.getPendingJob(1001) != null);
        }
    }

    @Test
    public void wakeupServiceAndJobPostToken() throws Exception {
        Robolectric.buildService(WakeupService.class).create();
        // Creating WakeupService posts a Token at once, with no looper idle.
        assertTrue(events.get(0) instanceof Token);

        WakeupJobService job = Robolectric.buildService(WakeupJobService.class).create().get();
        assertTrue(job.onStartJob(null));
        // Polls in real time, up to 100 times 50 ms, because the job's work finishes off the main
        // looper.
        for (int i = 0; i < 100 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(job).getIsJobFinished());
        assertEquals(2, events.size());
        assertTrue(events.get(1) instanceof Token);

        WakeupScheduler.scheduleWakeupJob(App.mcontext);
        JobInfo info = jobs.getPendingJob(1000);
        assertEquals(WakeupJobService.class.getName(), info.getService().getClassName());
        // The scheduled wakeup is at least an hour away.
        assertTrue(info.getMinLatencyMillis() >= 3600 * 1000);
    }

    @Test
    public void notificationActionIsPosted() {
        String action = NotificationMsgReceiverService.NOTIFICATION_STOP_ACTION;
        NotificationMsgReceiverService service = Robolectric.buildService(
                NotificationMsgReceiverService.class, new Intent(action)).create().startCommand(0, 1).get();
        assertEquals(List.of(action), events);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Without an action, nothing more is posted and the service keeps running.
        service = Robolectric.buildService(NotificationMsgReceiverService.class).create().startCommand(0, 2).get();
        assertEquals(1, events.size());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }
}
