/*
 * A started service that relays notification actions: each start whose intent carries a non-empty
 * action posts that action as a NotificationActionEvent on HermesEventBus, then stops itself.
 * Binding is not supported, since onBind returns null.
 */
package com.github.shadowsocks;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.github.shadowsocks.event.NotificationActionEvent;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class NotificationMsgReceiverService extends Service {

    public final static String NOTIFICATION_STOP_ACTION = "com.github.shadowsocks.core.NOTIFICATION_STOP_ACTION";
    public final static String NOTIFICATION_RESTART_ACTION = "com.github.shadowsocks.core.NOTIFICATION_RESTART_ACTION";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty action posts nothing and leaves the service running.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            HermesEventBus.getDefault().post(new NotificationActionEvent(intent.getAction()));
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
