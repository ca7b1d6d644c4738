package com.valtavo.ss.utils

import android.os.SystemClock
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.utils.getResponseLength
import com.github.shadowsocks.utils.thread
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.util.Random

/**
 * Checks that traffic gets out by requesting /generate_204 from one of a fixed set of hosts, taken
 * in rotation from a random start. start() picks the host on the calling thread and runs the
 * request on a background thread, directly in VPN mode or through the local SOCKS proxy otherwise.
 * The result is posted through Core.handler to onResult, and failures counts the failed results
 * that were reported.
 */
class ConnectionTester(private val onResult: (Boolean, String) -> Unit) {
    private val hosts = arrayOf(
            "www.qualcomm.cn",
            "www.v2ex.com",
            "clients3.google.com",
            "developers.google.com",
            "captive.v2ex.co",
            "www.google.com"
    )
    /**
     * Written by start() and read again on the test thread to see whether a newer test has begun.
     */
    @Volatile
    var hostIndex = Random().nextInt(hosts.size)
    var failures = 0
    var connection: HttpURLConnection? = null

    fun start() {
        val saveIndex = hostIndex
        // The index moves on as a test starts, so a test started after this one uses the next
        // host. It wraps after the last host. With six hosts, index 5 goes back to 0.
        hostIndex++
        if (hostIndex >= hosts.size) hostIndex = 0
        // Example: if start() runs with hostIndex 2, this test uses host 2 and keeps 3; a second
        // start() moves the index to 4, so the first test's result is dropped.
        val newestIndex = hostIndex
        thread("ConnectionTest") {
            val host = hosts[saveIndex % hosts.size]
            val url = URL("https", host, "/generate_204")
            val connection = if (BaseService.usingVpnMode)
                url.openConnection() as HttpURLConnection
            else
                url.openConnection(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", DataStore.portProxy))) as HttpURLConnection
            this.connection = connection
            connection.setRequestProperty("Connection", "close")
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            connection.connectTimeout = 10 * 1000
            connection.readTimeout = 10 * 1000

            val ret = try {

                val start = SystemClock.elapsedRealtime()
                val code = connection.responseCode
                val delay = SystemClock.elapsedRealtime() - start

                // A 204, or a 200 with an empty body, counts as success; delay covers both
                // connecting and waiting for the status line.
                if (code == HttpURLConnection.HTTP_NO_CONTENT || (code == HttpURLConnection.HTTP_OK && connection.getResponseLength() == 0L))
                    Pair(true, "$saveIndex.host=$host, delay=$delay")
                else
                    Pair(false, "$saveIndex.host=$host")
            } catch (e: IOException) {
                Pair(false, "$saveIndex.host=$host")
            } finally {
                connection.disconnect()
            }
            // only the most recently started test reports its result
            if (hostIndex == newestIndex) {
                Core.handler.post {
                    if (!ret.first)
                        failures++

                    onResult(ret.first, ret.second)
                }
            }
        }
    }
}
