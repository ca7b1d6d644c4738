/*
 * Waits for a FlagState event from HermesEventBus and checks for it with a handler message every
 * 30 seconds. Once an event has arrived, its enabled flag decides whether another keep-alive job
 * is queued, and after three checks with no event a new job is queued anyway. Either way the
 * monitor unregisters and tells its listener it has finished.
 */
package com.valtavo.aaaaa.utils.keepalive;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.github.shadowsocks.App;
import com.valtavo.aaaaa.settings.FlagState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class KeepAliveMonitor {
    private FlagState latestEvent;
    private KeepAliveListener listener;
    private int retryCount;

    /**
     * Built with no Looper, it binds to the constructing thread's Looper, which must exist. With
     * no event, the first check sees retryCount 0 and requeues, the second sees 1 and requeues,
     * and the third sees 2 and calls stopMonitor(true), about 90 seconds after the first
     * scheduleNextCheck.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {

                if (latestEvent != null) {
                    stopMonitor(latestEvent.enabled);
                    return;
                }

                if (retryCount >= 2) {
                    stopMonitor(true);
                    return;
                } else {
                    scheduleNextCheck();
                }
                retryCount++;
            }
        }
    };


    @SuppressLint("HandlerLeak")
    public KeepAliveMonitor() {
        HermesEventBus.getDefault().register(this);
    }

    public KeepAliveMonitor(KeepAliveListener listener) {
        this();
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onKeepAliveEvent(FlagState event) {
        latestEvent = event;
    }

    final void scheduleNextCheck() {
        // Removing first keeps at most one check queued.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 30 * 1000);
    }


    /**
     * Unregistering stops later FlagState events from reaching this instance, and a queued check
     * is dropped.
     */
    final void stopMonitor(boolean keepalive) {
        HermesEventBus.getDefault().unregister(this);
        handler.removeMessages(1);

        // The no-argument constructor leaves listener null, so then no job is finished.
        if (listener != null) {
            listener.onFinished();
        }

        // Only a true flag chains the next job, so stopMonitor(false) from onStopJob or a disabled
        // event ends the chain.
        if (keepalive) {
            KeepAliveJobScheduler.scheduleKeepAliveJob(App.mcontext);
        }
    }


}
