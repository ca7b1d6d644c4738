/*
 * Sets up app-wide services once per process in onCreate. It keeps the context, the Remote Config
 * instance and the interstitial ad in the companion so other classes reach them statically. Order
 * matters: the context is stored first, Firebase is initialized before Remote Config is taken, and
 * defaults are set before the first fetch at the end.
 */
package com.github.shadowsocks

import android.app.Application
import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valtavo.aaaaa.utils.keepalive.KeepAliveJobScheduler
import com.valtavo.aaaaa.utils.wakeup.WakeupScheduler
import com.valtavo.app.utils.AppSettings
import com.valtavo.app.utils.CountryFlagCache
import com.valtavo.app.utils.ads.admob.AdmobInterstitial
import com.valtavo.app.utils.firebase.RemoteConfigCache
import com.valtavo.app.utils.firebase.UpdateTopicSubscriber
import com.valtavo.freetime.dialog.getfreetimedialog.FreeTimeSync
import io.fabric.sdk.android.Fabric
import free.vpn.one.R

class App : Application() {
    companion object {
        /**
         * Being lateinit, reading it before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mcontext: Context
        lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
        /**
         * Nullable, so callers such as MainActivity check it before use.
         */
        var interstitialAdManager: AdmobInterstitial? = null

        fun fetchRemoteConfig() {
            // fetchAndActivate runs asynchronously; the server configs are refreshed right away
            // without waiting for it.
            mFirebaseRemoteConfig.fetchAndActivate()
            RemoteConfigCache.refreshServerConfigs()
        }
    }

    override fun onCreate() {
        super.onCreate()
        mcontext = this
        FirebaseApp.initializeApp(this)
        Fabric.with(this)
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)
        interstitialAdManager = AdmobInterstitial(this, getString(R.string.admob_interstitial_unit_id), null)
        // Zero means no install time is stored yet, so only the first launch records one.
        if (AppSettings.getInstallApkTime() == 0L) {
            AppSettings.setInstallApkTime(System.currentTimeMillis())
        }
        if (!AppSettings.isInitLeftTimeSettings()) {
            // The mark is set only when the callback runs, so until then every launch starts the
            // restore again.
            FreeTimeSync.restoreSettingsAsync { AppSettings.markInitLeftTimeSettings() }
        }
        WakeupScheduler.scheduleWakeupJob(this)
        KeepAliveJobScheduler.scheduleKeepAliveJob(this)
        UpdateTopicSubscriber.subscribeToUpdates()
        CountryFlagCache.load()
        fetchRemoteConfig()
    }
}
