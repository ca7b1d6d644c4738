// Stand-in for Tray's ItemNotFoundException (net.grandcentrix.tray:tray): no value is stored
// under the key asked for.
package net.grandcentrix.tray.core;

public class ItemNotFoundException extends Exception {
    public ItemNotFoundException(String message) {
        super(message);
    }
}
