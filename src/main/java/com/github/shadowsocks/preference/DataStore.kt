/*
 * Keeps the proxy port in Prefs as a long; every Int written comes back unchanged through toInt.
 */
package com.github.shadowsocks.preference

import com.valtavo.app.utils.Prefs

object DataStore {
    /** The local SOCKS proxy port, stored in Prefs, 1080 until set. */
    var portProxy: Int
        get() = Prefs.getInstance().getLong("portProxy", 1080L).toInt()
        set(value) = Prefs.getInstance().putLong("portProxy", value.toLong())
}
