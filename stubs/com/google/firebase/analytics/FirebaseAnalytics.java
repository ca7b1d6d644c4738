// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here
// serves and whose servers can't be reached: logged events are kept in LOGGED_EVENTS (read by
// tests) and written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    public static final List<Pair<String, Bundle>> LOGGED_EVENTS = new CopyOnWriteArrayList<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED_EVENTS.add(Pair.create(name, params));
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
