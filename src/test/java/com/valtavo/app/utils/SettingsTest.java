/*
 * Checks the app's small helpers. It tests AppSettings defaults and round-trips, the
 * comma-separated open-time record, and the names and bundles AnalyticsLogger sends to
 * FirebaseAnalytics. It also checks that CrashReporter and FireBaseCrashUtils reach Crashlytics
 * only while Fabric's initialized flag is set, and that the app subscribes to the update topic.
 * Each test reads and clears the static event, exception, message or topic lists it asserts on.
 */
package com.valtavo.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.github.shadowsocks.App;
import com.github.shadowsocks.utils.FireBaseCrashUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valtavo.aaaaa.server.ServerItem;
import com.valtavo.app.utils.firebase.AnalyticsLogger;
import com.valtavo.app.utils.firebase.UpdateTopicSubscriber;
import com.valtavo.ss.utils.crash.CrashReporter;

import io.fabric.sdk.android.Fabric;
import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void appSettingsDefaultsAndStores() {
        // Defaults are country op, 10800 seconds (three hours) of free time, no city, language 0
        // and the bypass guide shown.
        assertEquals("op", AppSettings.getCountryShortName());
        assertEquals(10800L, AppSettings.getFreeTimeLeft());
        assertNull(AppSettings.getChosenCityName("de"));
        assertEquals(0, AppSettings.getAppLanguage());
        assertFalse(AppSettings.isGuideAppBypassSettingHidden());

        AppSettings.hideGuideAppBypassSetting();
        AppSettings.setCountryShortName("de");
        AppSettings.setFreeTimeLeft(60L);
        AppSettings.setChosenCityName("de", "Berlin");
        // The language is written straight into AppPreferences under APP_LANGUAGE, which shows
        // that getAppLanguage reads that key from that store.
        new AppPreferences(App.mcontext).put("APP_LANGUAGE", 3);
        assertEquals("de", AppSettings.getCountryShortName());
        assertEquals(60L, AppSettings.getFreeTimeLeft());
        assertEquals("Berlin", AppSettings.getChosenCityName("de"));
        // Cities are stored per country, so setting one for de leaves us empty.
        assertNull(AppSettings.getChosenCityName("us"));
        assertEquals(3, AppSettings.getAppLanguage());
        assertTrue(AppSettings.isGuideAppBypassSettingHidden());
    }

    @Test
    public void openTimeRecorderAppends() {
        long before = System.currentTimeMillis();
        OpenTimeRecorder.recordMainActivityOpen();
        OpenTimeRecorder.recordMainActivityOpen();
        // Each record appends a time and a comma. Two calls give "t1,t2,", and split with limit -1
        // keeps the empty trailing part, so there are three entries.
        String[] times = Prefs.getInstance().getString("TODAY_OPEN_MAIN_ACTIVITY_TIMES", null).split(",", -1);
        assertEquals(3, times.length);
        assertEquals("", times[2]);
        // Both times lie between the start of the test and now.
        assertTrue(Long.parseLong(times[0]) >= before);
        assertTrue(Long.parseLong(times[1]) <= System.currentTimeMillis());
    }

    @Test
    public void analyticsEventsReachFirebase() {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.LOGGED_EVENTS;
        events.clear();
        ServerItem server = new ServerItem();
        server.keyword = "us";
        server.description = "New York";
        AnalyticsLogger.logChosenServer(server);
        AnalyticsLogger.logChosenServer(null);
        AnalyticsLogger.logRewardAdResult("de", false, "");
        AnalyticsLogger.logRewardAdResult("fr", false, "no fill");

        // The two chosen-server calls together account for events 0 and 1, and each reward call
        // adds one event.
        assertEquals(4, events.size());
        assertEquals("Choose_us_New_York", events.get(0).first);
        assertEquals("US", events.get(0).second.getString("local"));
        assertEquals("local_US", events.get(1).first);
        assertEquals("us_New_York", events.get(1).second.getString("country"));
        assertEquals("show_reward_ad_result", events.get(2).first);
        // A reward result is keyed by country: the value is the success flag as text, and
        // <country>_fail_msg holds the message, with an empty one becoming _ and "no fill"
        // becoming no_fill.
        assertEquals("false", events.get(2).second.getString("de"));
        assertEquals("_", events.get(2).second.getString("de_fail_msg"));
        assertEquals("no_fill", events.get(3).second.getString("fr_fail_msg"));
    }

    @Test
    public void crashesReachCrashlyticsOnlyWhenFabricInitialized() throws Exception {
        Crashlytics.EXCEPTIONS.clear();
        Crashlytics.MESSAGES.clear();
        Exception first = new Exception("a");
        Exception second = new Exception("b");
        // With Fabric initialized, these three calls all reach Crashlytics.
        CrashReporter.reportException(first);
        FireBaseCrashUtils.logException(second);
        FireBaseCrashUtils.Log("m");

        Field initialized = Fabric.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Clearing the private initialized flag must make the next three calls record nothing.
        // finally restores the flag so later tests still report.
        initialized.set(null, false);
        try {
            CrashReporter.reportException(new Exception("c"));
            FireBaseCrashUtils.logException(new Exception("d"));
            FireBaseCrashUtils.Log("n");
        } finally {
            initialized.set(null, true);
        }
        assertEquals(List.of(first, second), Crashlytics.EXCEPTIONS);
        assertEquals(List.of("m"), Crashlytics.MESSAGES);
    }

    @Test
    public void subscribesToUpdateTopic() {
        FirebaseMessaging.SUBSCRIBED_TOPICS.clear();
        // The app must subscribe to the update topic exactly once.
        UpdateTopicSubscriber.subscribeToUpdates();
        assertEquals(List.of("update"), FirebaseMessaging.SUBSCRIBED_TOPICS);
    }
}
