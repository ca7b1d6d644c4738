/*
 * Resolves the app's chosen language to a Locale and applies it to contexts on API 24 and above.
 * getSetLocale reads the APP_LANGUAGE index from Tray AppPreferences, and getLocaleByIndex looks
 * it up in a lazily built static map. Both fall back to the system locale. attachBaseContext wraps
 * a base context in one configured with that locale.
 */
package com.github.shadowsocks.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.SparseArray;

import java.util.Locale;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.core.ItemNotFoundException;

public class LanguageUtils {

    public static final int DEF_LANGUAGE_INDEX = 0;

    private static SparseArray<Locale> sLocaleMap;

    /**
     * Entries 1 to 10 are built once, but entry 0 is overwritten on every call with the current
     * system locale, so index 0 follows changes to the system language.
     */
    public static SparseArray<Locale> getLocaleMap(Context ctx) {
        if (sLocaleMap == null) {
            sLocaleMap = new SparseArray<>();
            sLocaleMap.put(1, Locale.ENGLISH);
            sLocaleMap.put(2, new Locale(""));
            sLocaleMap.put(3, Locale.GERMAN);
            sLocaleMap.put(4, new Locale(""));
            sLocaleMap.put(5, Locale.FRENCH);
            sLocaleMap.put(6, new Locale(""));
            sLocaleMap.put(7, Locale.JAPANESE);
            sLocaleMap.put(8, new Locale(""));
            sLocaleMap.put(9, Locale.SIMPLIFIED_CHINESE);
            sLocaleMap.put(10, Locale.TRADITIONAL_CHINESE);
        }
        sLocaleMap.put(0, getSystemLocale(ctx));
        return sLocaleMap;
    }

    public static Locale getSystemLocale(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ctx.getResources().getConfiguration().getLocales().get(0);
        } else {
            return ctx.getResources().getConfiguration().locale;
        }
    }

    /**
     * Below API 24 the base context is returned unchanged, so the stored language is not applied
     * by this method there.
     */
    public static Context attachBaseContext(Context base) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(base);
        } else {
            return base;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = getSetLocale(context);

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // A single-entry LocaleList makes the chosen locale the only one used for resource lookup.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    public static Locale getSetLocale(Context ctx) {
        try {
            // When APP_LANGUAGE was never stored, ItemNotFoundException sends the lookup to index
            // 0, which is the system locale.
            return getLocaleByIndex(ctx, new AppPreferences(ctx).getInt("APP_LANGUAGE"));
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
            return getLocaleByIndex(ctx, LanguageUtils.DEF_LANGUAGE_INDEX);
        }
    }

    /**
     * An index with no entry, such as 11, gets null from the map and falls back to the system
     * locale.
     */
    public static Locale getLocaleByIndex(Context ctx, int index) {
        Locale locale = getLocaleMap(ctx).get(index);
        if (locale == null) {
            locale = getSystemLocale(ctx);
        }
        return locale;
    }
}
