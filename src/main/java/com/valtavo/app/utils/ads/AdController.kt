package com.valtavo.app.utils.ads

abstract class AdController {
    companion object {
        const val AD_ERROR = -1
        const val AD_EMPTY = 0
        const val AD_LOADING = 1
        const val AD_LOADED = 2
    }

    /**
     * Cycles EMPTY or ERROR, then LOADING, then LOADED, and returns to EMPTY once the ad is shown.
     */
    var state: Int = AD_EMPTY
    var pendingShow = false
    var minDisplayInterval: Long = 0
    var lastShownTime: Long = 0
    var enabled = true

    protected abstract fun requestShow(pending: Boolean, force: Boolean): Boolean

    /**
     * A load may only start from the idle or failed states, so a LOADING or LOADED ad is never
     * requested twice.
     */
    fun canLoad() = state == AD_ERROR || state == AD_EMPTY

    fun show(): Boolean {
        return requestShow(false, false)
    }

    /**
     * request show ad, show it when it loaded.
     * @return true when has show task already
     */
    fun showPending() = requestShow(true, false)

    fun showForced() = requestShow(true, true)
}
