/*
 * Holds one country map, keyed by code, that the adapter builds once and then reuses.
 */
package com.valtavo.dialog.countrydialog;

import com.valtavo.aaaaa.server.ServerItem;

import java.util.Map;

public final class CountryCache {
    static Map<String, ServerItem> countries;
}
