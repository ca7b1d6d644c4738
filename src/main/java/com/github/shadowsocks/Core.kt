/*
 * One Handler bound to the main looper, created on first use of Core, lets code on any thread post
 * work to the UI thread.
 */
package com.github.shadowsocks

import android.os.Handler
import android.os.Looper

object Core {
    val handler = Handler(Looper.getMainLooper())
}
