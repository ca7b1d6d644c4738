/*
 * One process-wide set of executors: a single thread for work that must run in order, a growing
 * pool for independent work, and a poster that runs commands on the main thread for UI updates.
 */
package com.valtavo.ss.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutors {
    private static final AppExecutors instance = new AppExecutors();

    private final Executor executor = Executors.newSingleThreadExecutor(AppExecutors::daemon);
    private final Executor background = Executors.newCachedThreadPool(AppExecutors::daemon);

    public static AppExecutors getInstance() {
        return instance;
    }

    public Executor executor() {
        return executor;
    }

    public Executor background() {
        return background;
    }

    public Executor mainThread() {
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }

    /**
     * Daemon threads do not keep the JVM alive once only they remain.
     */
    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
