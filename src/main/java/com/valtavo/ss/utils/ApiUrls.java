/*
 * Builds config server URLs by appending a path, picked by index, to a base read from a system
 * property; an index outside 0 to 2 throws.
 */
package com.valtavo.ss.utils;

/**
 * Config server URLs from the setting config.server.url: 0 free server list, 1 pro server list,
 * 2 country list.
 */
public final class ApiUrls {
    private static final String[] PATHS = {"free", "pro", "countries"};

    public static String get(int i) {
        return System.getProperty("config.server.url") + PATHS[i];
    }
}
