/*
 * Applies the same load and show state rules to a MoPub interstitial and receives the SDK's
 * callbacks itself. Each dismissal destroys the current MoPubInterstitial, builds a fresh one for
 * the same activity and ad unit, and loads it, so interstitial is replaced over the controller's
 * lifetime.
 */
package com.valtavo.app.utils.ads.mopub

import android.app.Activity
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.valtavo.app.utils.ads.AdController
import com.valtavo.app.utils.ads.AdEventListener
import com.valtavo.ss.utils.crash.CrashReporter

class MopubInterstitial(private val activity: Activity, private val adUnitId: String, private var listener: AdEventListener?) : AdController(),
        MoPubInterstitial.InterstitialAdListener {
    var interstitial = MoPubInterstitial(activity, adUnitId)

    init {
        interstitial.setInterstitialAdListener(this)
    }

    public override fun requestShow(pending: Boolean, force: Boolean): Boolean {
        if (!enabled) return false
        when (state) {
            AD_EMPTY, AD_ERROR -> {
                load()
                // From EMPTY or ERROR only a forced request stays pending, because the load has
                // just begun.
                pendingShow = force
                return pendingShow
            }
            AD_LOADING -> {
                pendingShow = pending
                return pendingShow
            }
            AD_LOADED -> {
                return try {
                    interstitial.show()
                    pendingShow = false
                    true
                } catch (e: Exception) {
                    CrashReporter.reportException(e)
                    // Passing nulls sets state ERROR and gives the listener a null error string.
                    onInterstitialFailed(null, null)
                    pendingShow = false
                    false
                }
            }
        }
        return false
    }


    fun load() {
        if (!canLoad()) return
        state = AD_LOADING
        interstitial.load()
    }

    override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
        state = AD_LOADED
        listener?.onAdLoaded(this@MopubInterstitial, pendingShow)
    }

    override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
        state = AD_EMPTY
        lastShownTime = System.currentTimeMillis()
        listener?.onAdShow(this@MopubInterstitial)
        pendingShow = false
        // Stays false while the ad is up, so requestShow returns false until
        // onInterstitialDismissed.
        enabled = false
    }

    override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
    }

    override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
        state = AD_ERROR
        lastShownTime = 0
        listener?.onAdFailedToLoad(this@MopubInterstitial, pendingShow, errorCode?.toString())
        pendingShow = false
    }

    override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
        enabled = true
        // A zero lastShownTime, for example after a failure reset it, always gives false here.
        val longClose = lastShownTime != 0L && System.currentTimeMillis() - lastShownTime > minDisplayInterval
        lastShownTime = 0
        listener?.onAdClosed(this@MopubInterstitial, longClose)

        this.interstitial.destroy()
        pendingShow = false
        this.interstitial = MoPubInterstitial(activity, adUnitId)
        // The new object must be registered before load(), or its callbacks would not reach this
        // controller; state is then forced to EMPTY so canLoad() lets the load through.
        this.interstitial.setInterstitialAdListener(this)
        state = AD_EMPTY
        load()
    }
}
