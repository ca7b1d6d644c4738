/*
 * Wraps one action string in an immutable event; subscribers read the public field directly.
 */
package com.github.shadowsocks.event;

/**
 * Posted with the action of an intent that NotificationMsgReceiverService receives.
 */
public class NotificationActionEvent {
    public final String action;

    public NotificationActionEvent(String action) {
        this.action = action;
    }
}
