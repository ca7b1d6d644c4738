package com.valtavo.app.settings;

/**
 * Posted on EventBus when the bypass screen closes with changed settings.
 */
public class AppBypassChangedEvent {
}
