package com.valtavo.ss.utils.crash;

import a.a.a.a.c_2;

import com.crashlytics.android.Crashlytics;

public final class CrashReporter {

    public static void reportException(final Throwable throwable) {
        try {
            // Logs only when c_2.c() is true; any failure while reporting is swallowed.
            if (c_2.c()) {
                Crashlytics.logException(throwable);
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
