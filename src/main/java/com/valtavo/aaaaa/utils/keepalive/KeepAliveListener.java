/*
 * Callback that a KeepAliveMonitor invokes when its check ends.
 */
package com.valtavo.aaaaa.utils.keepalive;

public interface KeepAliveListener {
    void onFinished();
}
