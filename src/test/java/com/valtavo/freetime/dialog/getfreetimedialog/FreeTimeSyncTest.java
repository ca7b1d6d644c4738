/*
 * Tests the backup of AppSettings to an encoded file on external storage and its restore, plus the
 * record of ad-watch times. Storage is mounted through ShadowEnvironment, and the backup file is
 * vvv/0 under it. Its text passes through StringCipher.xorCipher on every write and read. Before
 * each test, reflection resets the private static flags saving and pendingSave, so that save state
 * left by an earlier test can't carry over. Restore runs asynchronously, and the test polls for
 * its callback while idling the main looper.
 */
package com.valtavo.freetime.dialog.getfreetimedialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.github.shadowsocks.App;
import com.valtavo.app.utils.AppSettings;
import com.valtavo.ss.utils.IoUtils;
import com.valtavo.ss.utils.StringCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class FreeTimeSyncTest {
    private File file;

    @Before
    public void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        file = new File(Environment.getExternalStorageDirectory(), "vvv/0");
        for (String flag : new String[]{"saving", "pendingSave"}) {
            java.lang.reflect.Field field = FreeTimeSync.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
    }

    @Test
    public void backupRestoresIntoClearedStore() throws Exception {
        AppSettings.setFreeTimeLeft(1234L);
        // Setting a value triggers a backup; waiting until the decoded text ends with ] means the
        // whole JSON array is on disk, not just part of it.
        waitFor(() -> file.length() > 0 && StringCipher.xorCipher(IoUtils.readText(file)).endsWith("]"));

        // Clearing the preferences first proves the value comes back from the file and not from
        // the store.
        clearStore();
        restore();
        assertEquals(1234L, AppSettings.getFreeTimeLeft());
    }

    @Test
    public void restoreSkipsWrongTypesAndUnknownKeys() throws Exception {
        file.getParentFile().mkdirs();
        // A hand-written backup holds three entries: a numeric key with a string value, an entry
        // with an unknown type and key, and a boolean entry with a boolean value.
        IoUtils.writeText(StringCipher.xorCipher("[{\"type\":0,\"key\":\"free_time_left\",\"val\":\"5\"},"
                + "{\"type\":3,\"key\":\"unknown\",\"val\":\"x\"},"
                + "{\"type\":1,\"key\":\"is_first_share_app\",\"val\":true}]"), file);
        clearStore();
        restore();
        assertTrue(AppSettings.isFirstShareApp());
        // 10800 rather than 5 shows the string-valued entry for free_time_left was not applied,
        // while the boolean entry above was.
        assertEquals(10800L, AppSettings.getFreeTimeLeft());
        // The unknown entry leaves no key behind in the preferences.
        assertFalse(store().contains("unknown"));
    }

    @Test
    public void watchAdTimesKeepOnlyToday() throws Exception {
        long before = System.currentTimeMillis();
        // Two calls record two timestamps, and both must fall inside the window measured around
        // them.
        FreeTimeSync.recordWatchAdTime();
        FreeTimeSync.recordWatchAdTime();
        long[] times = FreeTimeSync.getWatchAdTimes();
        assertEquals(2, times.length);
        assertTrue(times[0] >= before && times[1] <= System.currentTimeMillis());

        // Stores a time two days old and the test's start time, comma separated with a trailing
        // comma.
        AppSettings.setTodayWatchAdVideoTimes((before - 2 * 86400000L) + "," + before + ",");
        assertArrayEquals(new long[0], FreeTimeSync.getWatchAdTimes());
        assertEquals("", AppSettings.getTodayWatchAdVideoTimes());
    }

    private static android.content.SharedPreferences store() {
        return App.mcontext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private static void clearStore() {
        // commit rather than apply, so the clear has finished before restore reads the store.
        store().edit().clear().commit();
    }

    private static void restore() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The callback runs when restore is done; waitFor idles the main looper so it can be
        // delivered.
        FreeTimeSync.restoreSettingsAsync(() -> done.set(true));
        waitFor(done::get);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 polls of 50 ms, about 10 seconds, each first running the main looper's due
        // tasks.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
