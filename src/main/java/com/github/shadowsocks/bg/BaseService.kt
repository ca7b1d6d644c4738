/*
 * One process-wide setting held only in memory; it is false again whenever the process starts.
 */
package com.github.shadowsocks.bg

object BaseService {
    /** Whether traffic goes through the VPN route rather than the local SOCKS proxy. */
    var usingVpnMode = false
}
