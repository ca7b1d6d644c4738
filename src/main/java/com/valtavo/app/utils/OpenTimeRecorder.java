/*
 * Appends the current time in epoch milliseconds and a comma to a stored string of main-activity
 * openings, then schedules a backup.
 */
package com.valtavo.app.utils;

import android.text.TextUtils;

import com.valtavo.freetime.dialog.getfreetimedialog.FreeTimeSync;

public final class OpenTimeRecorder {
    public static void recordMainActivityOpen() {
        String times = Prefs.getInstance().getString("TODAY_OPEN_MAIN_ACTIVITY_TIMES", null);
        // A missing or empty value starts from "", so after two opens the string reads "t1,t2,"
        // with a trailing comma.
        if (TextUtils.isEmpty(times)) {
            times = "";
        }
        times += System.currentTimeMillis() + ",";
        Prefs.getInstance().putString("TODAY_OPEN_MAIN_ACTIVITY_TIMES", times);
        FreeTimeSync.scheduleBackup();
    }
}
