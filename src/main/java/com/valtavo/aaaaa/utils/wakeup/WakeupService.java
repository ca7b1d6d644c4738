/*
 * Started by the pre-Lollipop wakeup alarm, it posts the wakeup event when created and stops
 * itself at its first start command. Because it stops at once, each later start normally creates a
 * new instance that posts again.
 */
package com.valtavo.aaaaa.utils.wakeup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class WakeupService extends Service {
    public WakeupService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WakeupScheduler.sendWakeupEvent();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
