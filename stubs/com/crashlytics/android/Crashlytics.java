// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which no registry here
// serves and whose servers can't be reached: reported exceptions and messages are kept in
// EXCEPTIONS and MESSAGES (read by tests).
package com.crashlytics.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Crashlytics {
    public static final List<Throwable> EXCEPTIONS = new CopyOnWriteArrayList<>();
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    public static void logException(Throwable throwable) {
        EXCEPTIONS.add(throwable);
    }

    public static void log(String msg) {
        MESSAGES.add(msg);
    }
}
