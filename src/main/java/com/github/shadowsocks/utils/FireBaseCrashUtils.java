package com.github.shadowsocks.utils;

import a.a.a.a.c_2;

import com.crashlytics.android.Crashlytics;

public class FireBaseCrashUtils {

    public static void logException(Throwable throwable) {
        try {
            if (c_2.c()) {
                Crashlytics.logException(throwable);
            }
        } catch (Exception ignored){

        }
    }

    public static void Log(String message) {
        try {
            if (c_2.c()){
                Crashlytics.a(message);
            }
        } catch (Exception ignored) {

        }
    }
}
