/*
 * contentLengthLong gives -1 when the length is unknown, and thread starts the new thread at once.
 */
package com.github.shadowsocks.utils

import java.net.HttpURLConnection

fun HttpURLConnection.getResponseLength(): Long = contentLengthLong

fun thread(name: String, block: () -> Unit): Thread = kotlin.concurrent.thread(name = name, block = block)
