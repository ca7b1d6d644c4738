/*
 * Called by the countdown view when a tick brings the remaining time to zero.
 */
package com.valtavo.freetime.view.countdownview;

public interface TimeEndListener {
    void timeEnd();
}
