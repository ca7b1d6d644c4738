/*
 * Forwards exceptions and messages to Crashlytics only when Fabric is initialized; any Exception
 * raised while logging is swallowed so callers are not affected.
 */
package com.github.shadowsocks.utils;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;

public class FireBaseCrashUtils {

    public static void logException(Throwable throwable) {
        try {
            if (Fabric.isInitialized()) {
                Crashlytics.logException(throwable);
            }
        } catch (Exception ignored){

        }
    }

    public static void Log(String message) {
        try {
            if (Fabric.isInitialized()){
                Crashlytics.log(message);
            }
        } catch (Exception ignored) {

        }
    }
}
