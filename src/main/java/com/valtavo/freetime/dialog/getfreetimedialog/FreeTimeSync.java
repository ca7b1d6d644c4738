/*
 * Copies the free-time settings into an enciphered JSON file on external storage and reads them
 * back. scheduleBackup starts at most one background writer. A request that arrives while the
 * writer runs only sets a flag, and the writer then makes one more pass. restoreSettingsAsync
 * reads the file on a background thread, copies each recognised entry into Prefs and then runs the
 * callback. The class also records and returns the comma-separated list of ad watch times.
 */
package com.valtavo.freetime.dialog.getfreetimedialog;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valtavo.aaaaa.server.ServerParam;
import com.valtavo.app.utils.AppSettings;
import com.valtavo.ss.utils.AppUtils;
import com.valtavo.app.utils.Prefs;
import com.valtavo.ss.utils.AppExecutors;
import com.valtavo.ss.utils.IoUtils;
import com.valtavo.ss.utils.StringCipher;
import com.valtavo.ss.utils.TimeUtils;
import com.valtavo.ss.utils.crash.CrashReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FreeTimeSync {

    /**
     * True while a writer task is queued or running. It is only set or read under the class lock,
     * in scheduleBackup and at the end of each writer pass.
     */
    private static boolean saving;
    /**
     * Set when a backup is requested during a write. The writer clears it at the start of each
     * pass and checks it under the class lock after the pause.
     */
    private static boolean pendingSave;

    @NonNull
    public static long[] getWatchAdTimes() {
        String times = AppSettings.getTodayWatchAdVideoTimes();
        if (TextUtils.isEmpty(times)) {
            return new long[0];
        }

        // split drops trailing empty strings, so the stored form "t1,t2," left by
        // recordWatchAdTime gives two entries, not three.
        final String[] timeArray = times.split(",");
        final long[] watchAdTimes = new long[timeArray.length];
        for (int i = 0; i < timeArray.length; i++) {
            try {
                watchAdTimes[i] = Long.valueOf(timeArray[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (watchAdTimes.length > 0) {
            // Only the first and oldest timestamp is checked. If TimeUtils.isValid rejects it, the
            // whole stored list is cleared and an empty array is returned.
            if (TimeUtils.isValid(watchAdTimes[0])) {
                return watchAdTimes;
            } else {
                AppSettings.setTodayWatchAdVideoTimes("");
            }
        }
        return new long[0];
    }

    public static void recordWatchAdTime() {
        String times = AppSettings.getTodayWatchAdVideoTimes();
        if (TextUtils.isEmpty(times)) {
            times = "";
        }
        // Each call appends the current time and a comma, so "t1," becomes "t1,t2,".
        times += System.currentTimeMillis() + ",";
        AppSettings.setTodayWatchAdVideoTimes(times);
    }

    public static synchronized void scheduleBackup() {
        // Without usable storage the request is dropped, not queued for later.
        if (!AppUtils.isStorageAvailable()) {
            return;
        }

        // The method is synchronized on the class, so this check cannot interleave with the
        // writer's final flag update at the end of a pass.
        if (saving) {
            pendingSave = true;
        } else {
            saving = true;
            AppExecutors.getInstance().background().execute(FreeTimeSync::writeSettingsFile);
        }
    }

    // Param types: 0 = long, 1 = boolean, 2 = int, 3 = string
    private static void writeSettingsFile() {
        // Each pass takes a fresh snapshot of AppSettings, so a pass run for a pending request
        // picks up changes made during the previous write.
        boolean again;
        do {
            // The flag is cleared before the snapshot, so a request that arrives while the values
            // are being read still triggers another pass.
            pendingSave = false;

            final List<ServerParam> params = new ArrayList<>();

            ServerParam param = new ServerParam();
            param.key = "get_rated_in_google_play";
            param.type = 1;
            param.value = AppSettings.isGetRatedInGooglePlay();
            params.add(param);

            param = new ServerParam();
            param.key = "get_rated_in_google_play_time";
            param.type = 0;
            param.value = AppSettings.getRatedInGooglePlayTime();
            params.add(param);

            param = new ServerParam();
            param.key = "is_first_share_app";
            param.type = 1;
            param.value = AppSettings.isFirstShareApp();
            params.add(param);

            param = new ServerParam();
            param.key = "free_time_left";
            param.type = 0;
            param.value = AppSettings.getFreeTimeLeft();
            params.add(param);

            param = new ServerParam();
            param.key = "share_app_by_bluetooth_time";
            param.type = 0;
            param.value = AppSettings.getShareAppByBluetoothTime();
            params.add(param);

            param = new ServerParam();
            param.key = "today_watch_ad_video_times";
            param.type = 3;
            param.value = AppSettings.getTodayWatchAdVideoTimes();
            params.add(param);

            // The type token keeps the list's element type for Gson. Each value is written as a
            // JSON boolean, number or string according to its Java type.
            String json = new Gson().toJson(params, new ItemListSaveToken().getType());
            if (json != null) {
                json = StringCipher.xorCipher(json);
                if (json != null) {
                    try {
                        // readSettingsFile reads back from the same path, vvv/0.
                        File dir = new File(Environment.getExternalStorageDirectory(), "vvv");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        if (dir.exists()) {
                            File file = new File(dir, "0");
                            IoUtils.writeText(json, file);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        CrashReporter.reportException(e);
                    }
                }
            }

            try {
                // The 10-second pause limits how often the file is written: all requests made
                // during a write and this pause merge into a single extra pass.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A save asked for while writing runs once more; otherwise the writer ends.
            synchronized (FreeTimeSync.class) {
                // saving stays true when another pass is due, so scheduleBackup keeps deferring to
                // this writer instead of starting a second one.
                again = saving = pendingSave;
            }
        } while (again);
    }

    public static void restoreSettingsAsync(Runnable callback) {
        // When storage is unavailable the method returns without ever running the callback.
        if (!AppUtils.isStorageAvailable()) {
            return;
        }
        AppExecutors.getInstance().background().execute(() -> readSettingsFile(callback));
    }

    private static void readSettingsFile(Runnable callback) {
        File file = new File(Environment.getExternalStorageDirectory(), "vvv/0");
        // A missing file, unreadable text or a failed parse each skip the restore, but the
        // callback at the end runs in every case.
        if (file.exists()) {
            String json = IoUtils.readText(file);
            if (json != null) {
                // Reading applies the same StringCipher.xorCipher call that writing applied before
                // storing.
                json = StringCipher.xorCipher(json);
                if (json != null) {
                    final Gson gson = new Gson();
                    List<ServerParam> params = null;
                    try {
                        // The JSON is parsed into untyped values, so Gson returns JSON numbers as
                        // Double and booleans as Boolean. The casts below depend on that.
                        params = gson.fromJson(json, new ItemListLoadToken().getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        CrashReporter.reportException(e);
                    }

                    if (params != null) {
                        for (ServerParam param : params) {
                            // Entries with unknown keys, or with a type code that does not match
                            // their value, are skipped so the casts below cannot fail.
                            if (!isBackupParam(param)) {
                                continue;
                            }
                            switch (param.type) {
                                case 1:
                                    Prefs.getInstance().putBoolean(param.key, (boolean) param.value);
                                    break;
                                case 2:
                                    Prefs.getInstance().editor.putInt(param.key, ((Double) param.value).intValue()).commit();
                                    break;
                                case 0:
                                    // Long values come back as Double and are converted with
                                    // longValue().
                                    Prefs.getInstance().putLong(param.key, ((Double) param.value).longValue());
                                    break;
                                case 3:
                                    Prefs.getInstance().putString(param.key, (String) param.value);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // This runs on the background executor thread, not on the thread that called
        // restoreSettingsAsync.
        callback.run();
    }

    // Only the keys written by writeSettingsFile, with the types they are written with
    private static boolean isBackupParam(ServerParam param) {
        // Accepts only the keys writeSettingsFile writes, each with the type code and value class
        // it is written with.
        if (param == null || param.key == null) {
            return false;
        }
        switch (param.key) {
            case "get_rated_in_google_play":
            case "is_first_share_app":
                return param.type == 1 && param.value instanceof Boolean;
            case "get_rated_in_google_play_time":
            case "free_time_left":
            case "share_app_by_bluetooth_time":
                return param.type == 0 && param.value instanceof Double;
            case "today_watch_ad_video_times":
                // A null value is accepted because Gson leaves null fields out when writing, so an
                // unset string reads back as null.
                return param.type == 3 && (param.value == null || param.value instanceof String);
            default:
                return false;
        }
    }
}
