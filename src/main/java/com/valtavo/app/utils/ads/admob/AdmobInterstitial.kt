/*
 * Drives one reused Google Mobile Ads interstitial through the AdController states: load() sets
 * LOADING, SDK callbacks move it to LOADED or ERROR, and opening the ad resets it to EMPTY. Show
 * requests go through requestShow, and each close reports to the listener and then starts the next
 * load.
 */
package com.valtavo.app.utils.ads.admob

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.valtavo.app.utils.ads.AdController
import com.valtavo.app.utils.ads.AdEventListener
import com.valtavo.app.utils.ads.AdRequestFactory
import com.valtavo.ss.utils.crash.CrashReporter

class AdmobInterstitial(
    private val context: Context,
    private val adUnitId: String,
    var listener: AdEventListener?
) : AdController() {
    private var interstitialAd: InterstitialAd = InterstitialAd(context)
    private val adListener = object : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            state = AD_ERROR
            lastShownTime = 0
            // The listener sees pendingShow before it is cleared, so it can tell whether a show
            // was waiting on this load.
            listener?.onAdFailedToLoad(this@AdmobInterstitial, pendingShow, errorCode.toString())
            pendingShow = false
        }

        override fun onAdClosed() {
            enabled = true
            // True only for a timed show that stayed open longer than minDisplayInterval; with an
            // interval of 5000 and a close 6000 ms after opening, it is true.
            val longClose = lastShownTime != 0L && System.currentTimeMillis() - lastShownTime > minDisplayInterval
            lastShownTime = 0

            listener?.onAdClosed(this@AdmobInterstitial, longClose)
            load()
        }


        override fun onAdOpened() {
            state = AD_EMPTY
            lastShownTime = System.currentTimeMillis()
            listener?.onAdShow(this@AdmobInterstitial)
            pendingShow = false
            // Blocks every further show request until onAdClosed sets it back to true.
            enabled = false
        }

        override fun onAdLoaded() {
            state = AD_LOADED
            listener?.onAdLoaded(this@AdmobInterstitial, pendingShow)
        }

        override fun onAdClicked() {
        }

        override fun onAdImpression() {
        }

        override fun onAdLeftApplication() {
        }
    }

    init {
        interstitialAd.adListener = adListener
        interstitialAd.adUnitId = adUnitId
    }

    fun load() {
        if (!canLoad()) return
        state = AD_LOADING
        interstitialAd.loadAd(AdRequestFactory.createAdRequestBuilder().build())
    }

    public override fun requestShow(pending: Boolean, force: Boolean): Boolean {
        if (!enabled) return false
        when (state) {
            AD_EMPTY, AD_ERROR -> {
                load()
                // From here only showForced keeps a show pending; show() and showPending() start
                // the load but return false.
                pendingShow = force
                return pendingShow
            }
            AD_LOADING -> {
                pendingShow = pending
                return pendingShow
            }
            AD_LOADED -> {
                return try {
                    interstitialAd.show()
                    pendingShow = false
                    true
                } catch (e: Exception) {
                    CrashReporter.reportException(e)
                    // A failed show is reported as a load failure with code 0, which leaves the
                    // state ERROR so the next request reloads.
                    adListener.onAdFailedToLoad(0)
                    pendingShow = false
                    false
                }
            }
        }
        return false
    }
}
