package com.valtavo.ss.utils.crash;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;

public final class CrashReporter {

    public static void reportException(final Throwable throwable) {
        try {
            // Logs only when Fabric.isInitialized() is true; any failure while reporting is swallowed.
            if (Fabric.isInitialized()) {
                Crashlytics.logException(throwable);
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
