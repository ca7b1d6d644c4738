/*
 * Callbacks an ad controller fires on load success or failure, on show and on close.
 */
package com.valtavo.app.utils.ads

interface AdEventListener {
    fun onAdLoaded(ad: AdController, pending: Boolean)
    fun onAdFailedToLoad(ad: AdController, pending: Boolean, error: String?)
    fun onAdClosed(ad: AdController, longClose: Boolean)
    fun onAdShow(ad: AdController)
}
