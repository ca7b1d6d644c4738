/*
 * Short-lived screen that tries to show the shared interstitial ad and otherwise closes itself.
 * When the ad shows, the current time is stored under LAST_SHOW_NOTHING_TIME. If there is no ad
 * manager or show fails, the screen finishes at once. It also finishes on pause, or after three
 * seconds through the posted run callback.
 */
package com.valtavo.aaaaa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.github.shadowsocks.App;
import com.valtavo.app.utils.Prefs;
import com.valtavo.app.utils.ads.admob.AdmobInterstitial;

public class ShowNothingActivity extends Activity implements Runnable {
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        handler.postDelayed(this, 3000);
        AdmobInterstitial advertising = App.Companion.getInterstitialAdManager();
        if(advertising != null) {
            if (advertising.show()) {
                Prefs.getInstance().putLong("LAST_SHOW_NOTHING_TIME", System.currentTimeMillis());
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.finish();
    }

    @Override
    public void finish() {
        // Cancels the pending three second callback so run cannot finish a second time, then ends
        // the activity together with its task.
        handler.removeCallbacks(this);
        finishAndRemoveTask();
    }

    @Override
    public void run() {
        finish();
    }

}
