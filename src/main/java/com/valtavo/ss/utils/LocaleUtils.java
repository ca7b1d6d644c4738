/*
 * Copies the system configuration's locale list into a plain array, keeping its order.
 */
package com.valtavo.ss.utils;

import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleUtils {
    /**
     * The device's locales, in preference order.
     */
    public static Locale[] getLocales() {
        // Resources.getSystem reflects the device settings, not any locale the app overrides for
        // itself.
        LocaleList list = Resources.getSystem().getConfiguration().getLocales();
        Locale[] locales = new Locale[list.size()];
        for (int i = 0; i < locales.length; i++) {
            locales[i] = list.get(i);
        }
        return locales;
    }
}
