/*
 * Wraps the app's private "prefs" SharedPreferences file with typed getters that fall back to a
 * default, and putters that write through one editor per wrapper. Each put commits at once on the
 * calling thread, so a get made right after it sees the new value.
 */
package com.valtavo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.shadowsocks.App;

/**
 * The app's SharedPreferences store. Each getInstance() wraps the store of the current
 * App.mcontext; puts commit synchronously.
 */
public final class Prefs {
    private final SharedPreferences prefs = App.mcontext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    public final SharedPreferences.Editor editor = prefs.edit();

    /**
     * Builds a new wrapper on every call, reading App.mcontext at that moment, so that context
     * must already be set.
     */
    public static Prefs getInstance() {
        return new Prefs();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }
}
